/*
 * Names the hot-word settings. HOT_WORDS is read with getString and gives null until stored, and
 * HOT_WORD_OFFSET is read with getInt and starts at 0.
 */
package com.dallalin.bookreader.core.index.data.kv;

import com.dallalin.bookreader.core.index.data.IndexStore;

/**
 * The hot words (JSON) and the offset of the next page of them.
 */
public enum IndexPreference implements IndexStore.Key {
    HOT_WORDS(null),
    HOT_WORD_OFFSET(0);

    private final Object defaultValue;

    IndexPreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object defaultValue() {
        return defaultValue;
    }
}
