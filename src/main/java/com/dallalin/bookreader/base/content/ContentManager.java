/*
 * Base class for a store tied to one user. ContentModule calls open with a user id, which names a
 * private SharedPreferences file after the subclass and the id, then asks createDatabase for an
 * optional ORMLite helper. close releases that helper before the next open.
 */
package com.dallalin.bookreader.base.content;

import android.content.Context;
import android.content.SharedPreferences;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * A per-user store. ContentModule opens it for the current user: its key-value settings, and the
 * database that a subclass creates.
 */
public abstract class ContentManager {

    private SharedPreferences preferences;
    private OrmLiteSqliteOpenHelper database;

    /**
     * Returns the database of the given user, or null for a store that only keeps settings.
     */
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long userId) {
        return null;
    }

    protected SharedPreferences getPreferences() {
        return preferences;
    }

    void open(Context context, long userId) {
        // For example, a subclass named BookStore opened for user 42 uses the file BookStore_42.
        preferences = context.getSharedPreferences(getClass().getSimpleName() + "_" + userId, Context.MODE_PRIVATE);
        database = createDatabase(context, userId);
    }

    void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
