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
     * @param item
     * @throws DbOperationException
     */
    public void add(Item item) throws DbOperationException;

    /**
     * Whether or not a Job exists.
     *
     * @param item
     * @return
     * @throws DbOperationException
     */
    public boolean contains(Item item) throws DbOperationException;

    /**
     * Removes a job from the repository.
     *
     * @param item
     * @throws DbOperationException
     */
    public void remove(Item item) throws DbOperationException;

    /**
     * Updates the specified Item in the repository. Will update an existing state.
     *
     * @param item
     * @throws DbOperationException
     */
    public Item update(Item item) throws DbOperationException;

}
