/*
 * Carries the id of a changed shelf book and a number telling who changed it, both set in the
 * constructor.
 */
package com.dallalin.bookreader.core.index.event;

/**
 * A shelf book changed; type tells who changed it (3 the shelf itself, 2 the reader).
 */
public class BookshelfRefreshEvent {

    public int type;
    public String bookId;

    public BookshelfRefreshEvent(int type, String bookId) {
        this.type = type;
        this.bookId = bookId;
    }
}
