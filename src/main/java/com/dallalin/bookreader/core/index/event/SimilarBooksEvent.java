/*
 * Carries the list of similar books along with the inherited code and message.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.core.index.domian.BookItem;

import java.util.List;

/**
 * Books like a given one.
 */
public class SimilarBooksEvent extends ResultEvent {

    public List<BookItem> books;
}
