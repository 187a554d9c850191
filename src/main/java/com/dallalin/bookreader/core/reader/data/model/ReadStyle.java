package com.dallalin.bookreader.core.reader.data.model;

import android.content.SharedPreferences;

/**
 * The reader's style of each book, kept under the book's id.
 */
public class ReadStyle {

    private final SharedPreferences records;

    public ReadStyle(SharedPreferences records) {
        this.records = records;
    }

    public void deleteStyle(String bookId) {
        records.edit().remove(bookId).apply();
    }
}
