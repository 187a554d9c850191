/*
 * Keeps the source records and fetch times for one user in index_data. createDatabase opens one
 * database holding both the SourceRecord and TimestampRecord tables, then builds a DAO for each
 * over that same database.
 */
package com.dallalin.bookreader.core.index.data;

import android.content.Context;

import com.dallalin.bookreader.core.index.data.db.BookSourceDao;
import com.dallalin.bookreader.core.index.data.db.SourceRecord;
import com.dallalin.bookreader.core.index.data.db.TimestampDao;
import com.dallalin.bookreader.core.index.data.db.TimestampRecord;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * The source records and fetch times of books, and the hot words (IndexPreference).
 */
public class IndexDataStore extends IndexStore {

    /**
     * Both DAOs are set only in createDatabase and stay null until it has run.
     */
    private BookSourceDao bookSourceDao;
    private TimestampDao timestampDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long userId) {
        // Both table classes are passed in so that onCreate creates both tables.
        IndexDatabase database = new IndexDatabase(context, "index_data", userId, SourceRecord.class, TimestampRecord.class);
        bookSourceDao = new BookSourceDao(database.dao(SourceRecord.class));
        timestampDao = new TimestampDao(database.dao(TimestampRecord.class));
        return database;
    }

    public BookSourceDao getBookSourceDao() {
        return bookSourceDao;
    }

    public TimestampDao getTimestampDao() {
        return timestampDao;
    }
}
