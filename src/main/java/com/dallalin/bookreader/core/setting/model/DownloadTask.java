package com.dallalin.bookreader.core.setting.model;

import com.dallalin.bookreader.common.util.BookUtil;

/**
 * The download of one book: progress chapters of total are saved. status is 0 waiting, 1
 * downloading, 2 failed, 3 paused, 4 finished.
 */
public class DownloadTask {

    public String bookId;
    public String bookName;
    public volatile int status;
    public int progress;
    public int total;

    public DownloadTask(String bookId, String bookName) {
        this.bookId = bookId;
        this.bookName = bookName;
    }

    public CharSequence getTitle() {
        return BookUtil.formatTitle(bookName);
    }
}
