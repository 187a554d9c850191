package com.dallalin.bookreader.core.setting.alarm;

import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.core.reader.page.BookBrief;
import com.dallalin.bookreader.core.setting.data.HistoryDataManager;
import com.dallalin.bookreader.core.setting.data.db.HistoryBook;
import com.dallalin.bookreader.core.setting.event.HistoryChangedEvent;

import java.util.ArrayList;

/**
 * The reading history; each change is told by a HistoryChangedEvent.
 */
public class HistoryManager extends BaseManager {

    private static HistoryManager instance = new HistoryManager();

    private HistoryDataManager store;

    private HistoryManager() {
        store = getDataStore(HistoryDataManager.class);
    }

    public static HistoryManager getInstance() {
        return instance;
    }

    public void loadHistory() {
        runAsync(() -> postEvent(new HistoryChangedEvent(store.getHistoryDao().queryAll())));
    }

    /**
     * Records the book as read now, the first of the history.
     */
    public void addHistory(BookBrief book) {
        HistoryBook history = new HistoryBook();
        history.id = book.id;
        history.title = book.title;
        history.author = book.author;
        history.cover = book.cover;
        history.readTime = System.currentTimeMillis();
        runAsync(() -> {
            store.getHistoryDao().createOrUpdate(history);
            postEvent(new HistoryChangedEvent(store.getHistoryDao().queryAll()));
        });
    }

    public void clearHistory() {
        runAsync(() -> {
            store.getHistoryDao().deleteAll();
            postEvent(new HistoryChangedEvent(new ArrayList<>()));
        });
    }
}
