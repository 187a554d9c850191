package com.dallalin.bookreader.core.reader.data.model;

import android.content.SharedPreferences;

/**
 * The reader's config of each book, kept under the book's id.
 */
public class ReadConfig {

    private final SharedPreferences records;

    public ReadConfig(SharedPreferences records) {
        this.records = records;
    }

    public void deleteConfig(String bookId) {
        records.edit().remove(bookId).apply();
    }
}
