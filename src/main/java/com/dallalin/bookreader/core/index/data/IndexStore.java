/*
 * Adds typed settings access to a ContentManager store. Each getter reads getPreferences() under
 * the key's name and falls back to the key's default. Each setter writes under the same name and
 * commits with apply, so the write is queued rather than awaited.
 */
package com.dallalin.bookreader.core.index.data;

import com.dallalin.bookreader.base.content.ContentManager;

/**
 * A store of the index pages: its database, and settings read and written by keys that carry
 * their own defaults.
 */
public abstract class IndexStore extends ContentManager {

    /**
     * A settings key: an enum constant with the value it has until it is set.
     */
    public interface Key {
        String name();

        Object defaultValue();
    }

    public int getInt(Key key) {
        // The default is cast to the getter's type, so a key must be read with the getter that
        // matches its default. For example, LAST_TIMESTAMP has the default 0L and goes through
        // getLong; getInt on it would throw ClassCastException.
        return getPreferences().getInt(key.name(), (Integer) key.defaultValue());
    }

    public void setInt(Key key, int value) {
        getPreferences().edit().putInt(key.name(), value).apply();
    }

    public long getLong(Key key) {
        return getPreferences().getLong(key.name(), (Long) key.defaultValue());
    }

    public void setLong(Key key, long value) {
        getPreferences().edit().putLong(key.name(), value).apply();
    }

    public boolean getBoolean(Key key) {
        return getPreferences().getBoolean(key.name(), (Boolean) key.defaultValue());
    }

    public void setBoolean(Key key, boolean value) {
        getPreferences().edit().putBoolean(key.name(), value).apply();
    }

    public String getString(Key key) {
        return getPreferences().getString(key.name(), (String) key.defaultValue());
    }

    public void setString(Key key, String value) {
        getPreferences().edit().putString(key.name(), value).apply();
    }
}
