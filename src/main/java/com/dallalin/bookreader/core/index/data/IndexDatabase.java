/*
 * Opens an SQLite database through OrmLite, naming its file from a store name and a user id. It
 * creates the tables of the given entity classes when the file is first made and hands out DAOs
 * for them. Failures surface as unchecked exceptions.
 */
package com.dallalin.bookreader.core.index.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

/**
 * The database of one store and one user, e.g. ranking_data_42, with the tables of the given
 * entities.
 */
public class IndexDatabase extends OrmLiteSqliteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    /**
     * Kept until onCreate runs, which creates one table per class in this order.
     */
    private final Class<?>[] tables;

    public IndexDatabase(Context context, String name, long userId, Class<?>... tables) {
        // Locale.US keeps the number in ASCII digits, so name category_data and user 7 give
        // category_data_7.
        super(context, String.format(Locale.US, "%s_%d", name, userId), null, DATABASE_VERSION);
        this.tables = tables;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : tables) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            // A failed table creation is rethrown unchecked, since onCreate cannot throw
            // SQLException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public <T, ID> Dao<T, ID> dao(Class<T> type) {
        try {
            return getDao(type);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
