/*
 * Carries the shelf books as BookInfo rows, in the form BookDao.queryAll returns them.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.core.index.data.db.BookInfo;

import java.util.List;

/**
 * The books of the shelf, in shelf order.
 */
public class BookshelfLoadEvent {

    public List<BookInfo> books;
}
