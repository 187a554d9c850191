/*
 * Carries a book's details from the server together with its shelf row, alongside the result
 * fields of ResultEvent.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.core.index.data.db.BookInfo;
import com.dallalin.bookreader.core.index.response.BookInfoResponse;

/**
 * The details of a book, and its shelf entry (null when it is not on the shelf).
 */
public class BookInfoEvent extends ResultEvent {

    public BookInfoResponse bookDetail;
    public BookInfo bookInfo;
}
