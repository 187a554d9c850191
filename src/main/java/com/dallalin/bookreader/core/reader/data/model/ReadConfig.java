package com.dallalin.bookreader.core.reader.data.model;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The reader's config of each book, kept under the book's id.
 */
public class ReadConfig {

    private static final String LAST_CHAPTER = "last_chapter_";
    private final SharedPreferences records;

    public ReadConfig(SharedPreferences records) {
        this.records = records;
    }

    /**
     * The titles of the book's chapters that have been opened.
     */
    public Set<String> getReadChapters(String bookId) {
        return new HashSet<>(records.getStringSet(bookId, new HashSet<>()));
    }

    public void addReadChapter(String bookId, String title) {
        Set<String> read = getReadChapters(bookId);
        read.add(title);
        records.edit().putStringSet(bookId, read).apply();
    }

    /**
     * The index of the chapter the reader last showed, 0 before the book is read.
     */
    public int getLastChapter(String bookId) {
        return records.getInt(LAST_CHAPTER + bookId, 0);
    }

    public void setLastChapter(String bookId, int index) {
        records.edit().putInt(LAST_CHAPTER + bookId, index).apply();
    }

    public void deleteConfig(String bookId) {
        records.edit().remove(bookId).remove(LAST_CHAPTER + bookId).apply();
    }
}
