package com.dallalin.bookreader.core.reader.data.model;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The reader's config of each book, kept under the book's id.
 */
public class ReadConfig {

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

    public void deleteConfig(String bookId) {
        records.edit().remove(bookId).apply();
    }
}
