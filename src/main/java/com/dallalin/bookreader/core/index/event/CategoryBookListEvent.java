/*
 * Carries one page of a category's books, tagged with the key of the list that asked for it, so a
 * list can pick out its own pages with matches.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.core.index.api.BookListModel;

/**
 * One page of a category's books, for the list whose key it carries; isRefresh for a first page.
 */
public class CategoryBookListEvent extends ResultEvent {

    public String eventKey;
    public boolean isRefresh;
    public int start;
    public BookListModel bookList;

    public CategoryBookListEvent(String eventKey, boolean isRefresh, int start) {
        this.eventKey = eventKey;
        this.isRefresh = isRefresh;
        this.start = start;
    }

    public boolean matches(String key) {
        // A null key on the event matches nothing, not even a null key.
        return eventKey != null && eventKey.equals(key);
    }
}
