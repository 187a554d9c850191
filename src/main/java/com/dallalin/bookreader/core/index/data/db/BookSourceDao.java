/*
 * Finds the source records of a book, either all of them by book id or the one for a given API
 * channel. When several match the channel, the first one is returned.
 */
package com.dallalin.bookreader.core.index.data.db;

import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.j256.ormlite.dao.Dao;

import java.util.List;

public class BookSourceDao extends BaseDao<SourceRecord, Integer> {

    public BookSourceDao(Dao<SourceRecord, Integer> dao) {
        super(dao);
    }

    public List<SourceRecord> queryByBookId(String bookId) {
        return queryBy("bookId", bookId);
    }

    public SourceRecord findByBookIdAndChannel(String bookId, ApiChannel apiChannel) {
        return findBy("bookId", bookId, "apiChannel", apiChannel);
    }
}
