/*
 * Reads and writes shelf books keyed by their String id. queryAll is overridden so the shelf comes
 * back sorted. Each update method sets only its named columns of one row through updateById and
 * leaves the rest of the row as stored.
 */
package com.dallalin.bookreader.core.index.data.db;

import com.dallalin.bookreader.base.klog.KLog;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The books of the shelf.
 */
public class BookDao extends BaseDao<BookInfo, String> {

    public BookDao(Dao<BookInfo, String> dao) {
        super(dao);
    }

    /**
     * In shelf order: ascending sequence.
     */
    @Override
    public List<BookInfo> queryAll() {
        try {
            // Sorts by ascending sequence, so books with sequence 1, 5, 3 come back as 1, 3, 5.
            return dao.queryBuilder().orderBy("sequence", true).query();
        } catch (SQLException e) {
            KLog.e(e);
            return new ArrayList<>();
        }
    }

    /**
     * Sets whether the book is serial and the id of its source.
     */
    public int updateSource(String id, boolean isSerial, String source) {
        // source is stored in custBookSourceId, the same column that updateMeta writes.
        return updateById(id, "isSerial", isSerial, "custBookSourceId", source);
    }

    public int updateSequence(String id, long sequence) {
        return updateById(id, "sequence", sequence);
    }

    public int updateMeta(String id, String custBookSourceId, String custBookSourceType, String custBookCrawlerInfo) {
        return updateById(id, "custBookSourceId", custBookSourceId, "custBookSourceType", custBookSourceType,
                "custBookCrawlerInfo", custBookCrawlerInfo);
    }

    public int updateProgress(String id, boolean isSerial, boolean isUpdate, String updated, String lastChapter) {
        // Returns the number of rows changed, which is 0 when no book has this id or the update
        // failed.
        return updateById(id, "isSerial", isSerial, "isUpdate", isUpdate, "updated", updated, "lastChapter", lastChapter);
    }
}
