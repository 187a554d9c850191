/*
 * Carries one page of books along with a last-page flag and a needDetail flag that travels with
 * the result.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.core.index.domian.BookItem;

import java.util.List;

/**
 * One page of the latest books of the same kind; isLastPage when it is short.
 */
public class LatestBooksEvent extends ResultEvent {

    public boolean needDetail;
    public List<BookItem> books;
    public boolean isLastPage;
}
