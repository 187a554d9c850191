/*
 * Opens a per-user SQLite database of downloaded books through OrmLite and exposes it as a
 * DownloadBookDao. The base class calls createDatabase, which builds the helper and, as a side
 * effect, stores the wrapping DAO in a field; getBookDao returns null until that has happened. The
 * helper migrates older schema versions and caches its raw OrmLite DAO until close.
 */
package com.dallalin.bookreader.core.setting.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallalin.bookreader.base.content.ContentManager;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;
import com.dallalin.bookreader.core.setting.data.db.DownloadBookDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

public class DownloadDataManager extends ContentManager {

    private DownloadBookDao bookDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long userId) {
        return createHelper(context, userId);
    }

    class DownloadDatabaseHelper extends OrmLiteSqliteOpenHelper {

        private Dao<DownloadBook, String> bookDao;

        private static final int DATABASE_VERSION = 3;

        DownloadDatabaseHelper(Context context, String databaseName) {
            super(context, databaseName, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
            // onCreate cannot throw SQLException, so a failed table creation is rethrown
            // unchecked.
            try {
                TableUtils.createTable(connectionSource, DownloadBook.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            // From version 1, the api_channel column is added with default 0 and the table is then
            // emptied; from version 2, only the emptying runs. Both steps share one try, so a
            // failed ALTER also skips the clear, and errors are printed rather than rethrown.
            try {
                if (oldVersion < 2) {
                    sqLiteDatabase.execSQL("ALTER TABLE book_download ADD COLUMN api_channel INTEGER DEFAULT 0");
                }
                if (oldVersion < 3) {
                    TableUtils.clearTable(connectionSource, DownloadBook.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Cached after the first lookup; close resets the cache so a reopened helper fetches a
         * fresh DAO.
         */
        Dao<DownloadBook, String> getBookDao() throws SQLException {
            if (bookDao == null) {
                bookDao = getDao(DownloadBook.class);
            }
            return bookDao;
        }

        @Override
        public void close() {
            super.close();
            bookDao = null;
        }
    }

    protected DownloadDatabaseHelper createHelper(Context context, long userId) {
        // The file name embeds the user id, so userId 42 gives download_book_data_42 and each
        // user's downloads stay separate.
        DownloadDatabaseHelper helper = new DownloadDatabaseHelper(context, String.format(Locale.US, "download_book_data_%d", userId));
        try {
            bookDao = new DownloadBookDao(helper, helper.getBookDao());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return helper;
    }


    public DownloadBookDao getBookDao() {
        return bookDao;
    }
}
