/*
 * Keeps the shelf database for one user. createDatabase opens bookshelf_data with the BookInfo
 * table and builds the BookDao over it, while the key-value settings come from IndexStore.
 */
package com.dallalin.bookreader.core.index.data;

import android.content.Context;

import com.dallalin.bookreader.core.index.data.db.BookDao;
import com.dallalin.bookreader.core.index.data.db.BookInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * The books of the shelf and the shelf's settings (BookshelfPreference).
 */
public class BookshelfStore extends IndexStore {

    /**
     * Set only in createDatabase, so it is null until that has run.
     */
    private BookDao bookDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long userId) {
        IndexDatabase database = new IndexDatabase(context, "bookshelf_data", userId, BookInfo.class);
        bookDao = new BookDao(database.dao(BookInfo.class));
        return database;
    }

    public BookDao getBookDao() {
        return bookDao;
    }
}
