/*
 * Queries the Bookmark table by book, over the DAO that ReaderPreferences hands it.
 */
package com.dallalin.bookreader.core.reader.data.db;

import com.dallalin.bookreader.core.index.data.db.BaseDao;
import com.dallalin.bookreader.core.reader.data.model.Bookmark;
import com.j256.ormlite.dao.Dao;

import java.util.List;

/**
 * The bookmarks of the books.
 */
public class BookmarkDao extends BaseDao<Bookmark, Long> {

    public BookmarkDao(Dao<Bookmark, Long> dao) {
        super(dao);
    }

    /**
     * The book's bookmarks in the order they were added.
     */
    public List<Bookmark> getBookmarks(String bookId) {
        // The column name must stay in step with Bookmark's field name.
        return queryBy("bookId", bookId);
    }
}
