package com.sybetia.collector.content.db;

import com.sybetia.collector.J;

/**
 * Database repository for managing jobs.
 * 
 * @see com.sybetia.collector.J
 * 
 * @see com.sybetia.collector.content.db.DbOperationException
 * 
 * @see com.sybetia.collector.content.db.EmbeddedDB
 * 
 */
public interface JobRepository {

    /**
     * Store a Job.
     *
     * @param j
     * @throws DbOperationException
     */
    public void add(J j) throws DbOperationException;

    /**
     * Whether or not a Job exists.
     *
     * @param j
     * @return
     * @throws DbOperationException
     */
    public boolean contains(J j) throws DbOperationException;

    /**
     * Removes a job from the repository.
     *
     * @param j
     * @throws DbOperationException
     */
    public void remove(J j) throws DbOperationException;

    /**
     * Updates the specified J in the repository. Will update an existing state.
     *
     * @param j
     * @throws DbOperationException
     */
    public J update(J j) throws DbOperationException;

}
