package com.dallalin.bookreader.core.reader.event;

/**
 * A chapter's text has been saved to its file; autoLoad marks a chapter fetched ahead of reading.
 */
public class FetchResult {

    public final boolean autoLoad;
    public final String bookId;
    public final String chapterTitle;
    public int status;

    public FetchResult(boolean autoLoad, String bookId, String chapterTitle) {
        this.autoLoad = autoLoad;
        this.bookId = bookId;
        this.chapterTitle = chapterTitle;
    }
}
