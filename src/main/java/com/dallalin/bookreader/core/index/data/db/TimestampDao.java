/*
 * Reads a book's fetch-time record by book id and updates one channel's time on a record chosen by
 * its generated id. The update methods therefore need a record that was first found with find or
 * saved.
 */
package com.dallalin.bookreader.core.index.data.db;

import com.j256.ormlite.dao.Dao;

public class TimestampDao extends BaseDao<TimestampRecord, Integer> {

    public TimestampDao(Dao<TimestampRecord, Integer> dao) {
        super(dao);
    }

    public TimestampRecord find(String bookId) {
        return findBy("bookId", bookId);
    }

    public int updateJstTimestamp(int id, long timestamp) {
        return updateById(id, "jstTimestamp", timestamp);
    }

    public int updateZssqTimestamp(int id, long timestamp) {
        return updateById(id, "zssqTimestamp", timestamp);
    }
}
