/*
 * Names the category fetch-time setting. Its default is 0L, so it is read with getLong and reads 0
 * until it is set.
 */
package com.dallalin.bookreader.core.index.data.kv;

import com.dallalin.bookreader.core.index.data.IndexStore;

/**
 * When the categories were last fetched.
 */
public enum CategoryPreference implements IndexStore.Key {
    LAST_TIMESTAMP(0L);

    private final Object defaultValue;

    CategoryPreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object defaultValue() {
        return defaultValue;
    }
}
