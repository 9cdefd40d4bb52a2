package com.sybetia.collector.content.db;

import com.sybetia.collector.Item;

/**
 * Database repository for managing jobs.
 * 
 * @see com.sybetia.collector.Item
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
    public void add(Item j) throws DbOperationException;

    /**
     * Whether or not a Job exists.
     *
     * @param j
     * @return
     * @throws DbOperationException
     */
    public boolean contains(Item j) throws DbOperationException;

    /**
     * Removes a job from the repository.
     *
     * @param j
     * @throws DbOperationException
     */
    public void remove(Item j) throws DbOperationException;

    /**
     * Updates the specified Item in the repository. Will update an existing state.
     *
     * @param j
     * @throws DbOperationException
     */
    public Item update(Item j) throws DbOperationException;

}
