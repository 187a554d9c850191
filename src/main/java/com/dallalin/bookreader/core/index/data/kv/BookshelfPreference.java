/*
 * Names the shelf settings read through IndexStore, where each constant's default also fixes its
 * getter. DISPLAY_MODE is an int read with getInt, and the other two are booleans read with
 * getBoolean.
 */
package com.dallalin.bookreader.core.index.data.kv;

import com.dallalin.bookreader.core.index.data.IndexStore;

/**
 * Settings of the shelf: its display mode (0 list, 1 grid), whether the first books were put on
 * it, and whether the shelf is still to be recovered from the server.
 */
public enum BookshelfPreference implements IndexStore.Key {
    DISPLAY_MODE(0),
    INIT_INJECT_DATA(false),
    BOOK_RECOVER_V2(true);

    private final Object defaultValue;

    BookshelfPreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object defaultValue() {
        return defaultValue;
    }
}
