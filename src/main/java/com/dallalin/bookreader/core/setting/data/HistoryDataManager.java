/*
 * Keeps each user's reading history in its own SQLite database through OrmLite. createDatabase
 * builds the helper and stores a HistoryBookDao wrapping the helper's cached OrmLite DAO in a
 * field, which getHistoryDao returns and which stays null until createDatabase has run.
 */
package com.dallalin.bookreader.core.setting.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallalin.bookreader.base.content.ContentManager;
import com.dallalin.bookreader.core.setting.data.db.HistoryBook;
import com.dallalin.bookreader.core.setting.data.db.HistoryBookDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

public class HistoryDataManager extends ContentManager {

    private HistoryBookDao historyDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long userId) {
        return createHelper(context, userId);
    }

    class HistoryDatabaseHelper extends OrmLiteSqliteOpenHelper {

        private Dao<HistoryBook, String> historyDao;

        private static final int DATABASE_VERSION = 2;

        HistoryDatabaseHelper(Context context, String databaseName) {
            super(context, databaseName, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
            // onCreate cannot throw SQLException, so a table-creation failure is wrapped and
            // rethrown unchecked.
            try {
                TableUtils.createTable(connectionSource, HistoryBook.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            // Upgrading from version 1 deletes every history row rather than migrating it; a
            // failure is only printed, so the helper still finishes at version 2.
            if(oldVersion < 2) {
                try {
                    TableUtils.clearTable(connectionSource, HistoryBook.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Looked up once and reused; close clears it, so the next call after reopening fetches it
         * again.
         */
        Dao<HistoryBook, String> getHistoryDao() throws SQLException {
            if (historyDao == null) {
                historyDao = getDao(HistoryBook.class);
            }
            return historyDao;
        }

        @Override
        public void close() {
            super.close();
            historyDao = null;
        }
    }

    protected HistoryDatabaseHelper createHelper(Context context, long userId) {
        // userId 7 gives history_book_data_7, so each user's history lives in a separate file.
        HistoryDatabaseHelper helper = new HistoryDatabaseHelper(context, String.format(Locale.US, "history_book_data_%d", userId));
        try {
            // A failed DAO lookup becomes an unchecked exception, which aborts database creation
            // instead of leaving historyDao null.
            historyDao = new HistoryBookDao(helper, helper.getHistoryDao());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return helper;
    }


    public HistoryBookDao getHistoryDao() {
        return historyDao;
    }
}
