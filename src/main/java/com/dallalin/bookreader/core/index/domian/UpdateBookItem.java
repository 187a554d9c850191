/*
 * Holds the id, title, last chapter and shelf sequence of one updated book, all set in the
 * constructor. BookUpdatesEvent carries a list of these.
 */
package com.dallalin.bookreader.core.index.domian;

/**
 * A shelf book with a new chapter, for the update notification.
 */
public class UpdateBookItem {

    public String id;
    public String title;
    public String lastChapter;
    public long sequence;

    public UpdateBookItem(String id, String title, String lastChapter, long sequence) {
        this.id = id;
        this.title = title;
        this.lastChapter = lastChapter;
        this.sequence = sequence;
    }
}
