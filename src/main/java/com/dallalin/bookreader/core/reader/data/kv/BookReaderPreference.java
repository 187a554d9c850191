/*
 * Each constant is a reader setting key: its name() is the stored key, so renaming a constant
 * loses the value already saved, and its boxed default also fixes the type it is read as.
 */
package com.dallalin.bookreader.core.reader.data.kv;

import com.dallalin.bookreader.core.index.data.IndexStore;

/**
 * Settings of the reader, each with the value it has until it is set. The background and the page
 * mode start at -1, no choice, for which ReaderSettings takes its own default.
 */
public enum BookReaderPreference implements IndexStore.Key {
    SHARED_READ_BG(-1),
    SHARED_READ_BRIGHTNESS(50),
    SHARED_READ_IS_BRIGHTNESS_AUTO(true),
    SHARED_READ_TEXT_SIZE(18),
    /**
     * The one Float default, the type that ReaderPreferences.getFloat casts to.
     */
    SHARED_READ_LINE_SPACING(20f),
    SHARED_READ_PAGE_MODE(-1),
    SHARED_READ_NIGHT_MODE(false),
    SHARED_READ_EYES_PROGUARD(false),
    SHARED_READ_VOLUME_TURN_PAGE(false),
    SHARED_READ_FULL_SCREEN(false),
    SHARED_READ_LANDSCAPE(false),
    SHARED_READ_WAKE_UP_DURATION_TYPE(0),
    /**
     * In seconds; 10 is also one of AUTO_FLIP_TIMES in BookReaderActivity.
     */
    SHARED_READ_AUTO_FLIP_TIME(10);

    private final Object defaultValue;

    BookReaderPreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object defaultValue() {
        return defaultValue;
    }
}
