package com.dallalin.bookreader.core.setting.event;

import com.dallalin.bookreader.core.setting.data.db.HistoryBook;

import java.util.List;

/**
 * The reading history, the last read first.
 */
public class HistoryChangedEvent {

    public List<HistoryBook> books;

    public HistoryChangedEvent(List<HistoryBook> books) {
        this.books = books;
    }
}
