package com.sybetia.collector.content.db;

import com.sybetia.collector.ItemEntry;

import java.util.List;

/**
 * Persistence service for managing ItemEntry object data. Provides methods to add,
 * get all and clear the stored objects.
 * @see com.sybetia.collector.content.db.DbException
 * @see com.sybetia.collector.content.db.DbStorageException
 * @see com.sybetia.collector.ItemEntry
 * 
 */
public interface ContentStore {

    /**
     * Stores an ItemEntry object.
     *
     * @param entry the object to store
     * @throws DbStorageException
     */
    public void add(ItemEntry entry) throws DbStorageException;

    /**
     * Retrieve all of the ItemEntry objects.
     *
     * @return the resources
     * @throws DbStorageException
     */
    public List<ItemEntry> getAll() throws DbStorageException;

    /**
     * Clear all data in repository.
     * @throws DbStorageException
     */
    public void clear() throws DbStorageException;

}
