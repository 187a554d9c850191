package com.dallalin.bookreader.core.reader.data.model;

import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.core.index.data.db.BaseDao;
import com.dallalin.bookreader.core.reader.data.db.ReaderChapter;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The chapters the reader keeps of each book.
 */
public class ReadState extends BaseDao<ReaderChapter, String> {

    public ReadState(Dao<ReaderChapter, String> dao) {
        super(dao);
    }

    /**
     * Replaces the book's chapters.
     */
    public void saveChapters(String bookId, List<ReaderChapter> chapters) {
        deleteState(bookId);
        for (ReaderChapter chapter : chapters) {
            createOrUpdate(chapter);
        }
    }

    /**
     * The book's chapters in the order they were saved; none when none are kept.
     */
    public List<ReaderChapter> getChapters(String bookId) {
        try {
            return dao.queryBuilder().orderByRaw("rowid").where().eq("bookId", new SelectArg(bookId)).query();
        } catch (SQLException e) {
            KLog.e(e);
            return new ArrayList<>();
        }
    }

    public void deleteState(String bookId) {
        try {
            DeleteBuilder<ReaderChapter, String> builder = dao.deleteBuilder();
            builder.where().eq("bookId", new SelectArg(bookId));
            builder.delete();
        } catch (SQLException e) {
            KLog.e(e);
        }
    }
}
