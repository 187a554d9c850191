/*
 * Carries a list of BookItem and the server's total, alongside the result fields of ResultEvent.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.core.index.domian.BookItem;

import java.util.List;

/**
 * The books of an author; total counts all that the server sent.
 */
public class BookListEvent extends ResultEvent {

    public List<BookItem> books;
    public int total;
}
