package com.sybetia.collector.content.db;

import com.sybetia.collector.O;

import java.util.List;

/**
 * Persistence service for managing O object data. Provides methods to add,
 * get all and clear the stored objects.
 * @see com.sybetia.collector.content.db.DbException
 * @see com.sybetia.collector.content.db.DbStorageException
 * @see com.sybetia.collector.O
 * 
 */
public interface ContentStore {

    /**
     * Stores an O object.
     *
     * @param o the object to store
     * @throws DbStorageException
     */
    public void add(O o) throws DbStorageException;

    /**
     * Retrieve all of the O objects.
     *
     * @return the resources
     * @throws DbStorageException
     */
    public List<O> getAll() throws DbStorageException;

    /**
     * Clear all data in repository.
     * @throws DbStorageException
     */
    public void clear() throws DbStorageException;

}
