/*
 * Carries one shelf book's id, set in the constructor, and its update flag, time, last chapter and
 * serial state, which are set afterwards.
 */
package com.dallalin.bookreader.core.index.event;

/**
 * The latest state of one shelf book.
 */
public class BookUpdateEvent {

    public String bookId;
    public boolean isUpdate;
    public String updated;
    public String lastChapter;
    public boolean isSerial;

    public BookUpdateEvent(String bookId) {
        this.bookId = bookId;
    }
}
