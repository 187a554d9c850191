/*
 * Builds the reader's per-user stores: createDatabase opens the reader_data database with the
 * chapter and bookmark tables, opens the two preference files and keeps each store for its getter.
 * The getters return null until createDatabase has run. Float settings go through the IndexStore
 * preferences under the key's name.
 */
package com.dallalin.bookreader.core.reader.data;

import android.content.Context;

import com.dallalin.bookreader.core.index.data.IndexDatabase;
import com.dallalin.bookreader.core.index.data.IndexStore;
import com.dallalin.bookreader.core.reader.data.db.BookmarkDao;
import com.dallalin.bookreader.core.reader.data.db.ReaderChapter;
import com.dallalin.bookreader.core.reader.data.model.Bookmark;
import com.dallalin.bookreader.core.reader.data.model.ReadConfig;
import com.dallalin.bookreader.core.reader.data.model.ReadState;
import com.dallalin.bookreader.core.reader.data.model.ReadStyle;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * The reader's settings (BookReaderPreference) and its records of each book: the chapters, the
 * book's config, its style and its bookmarks.
 */
public class ReaderPreferences extends IndexStore {

    private ReadConfig readConfig;
    private ReadState readState;
    private ReadStyle readStyle;
    private BookmarkDao bookmarks;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long userId) {
        // One database per user, holding the ReaderChapter and Bookmark tables that ReadState and
        // BookmarkDao work on.
        IndexDatabase database = new IndexDatabase(context, "reader_data", userId, ReaderChapter.class, Bookmark.class);
        readState = new ReadState(database.dao(ReaderChapter.class));
        bookmarks = new BookmarkDao(database.dao(Bookmark.class));
        // Preference files are named per user, e.g. read_config_42 and read_style_42, so accounts
        // do not share settings.
        readConfig = new ReadConfig(context.getSharedPreferences("read_config_" + userId, Context.MODE_PRIVATE));
        readStyle = new ReadStyle(context.getSharedPreferences("read_style_" + userId, Context.MODE_PRIVATE));
        return database;
    }

    public float getFloat(Key key) {
        // The key's default must be a Float, as the 20f of SHARED_READ_LINE_SPACING is; a key with
        // an int default would fail the cast.
        return getPreferences().getFloat(key.name(), (Float) key.defaultValue());
    }

    public void setFloat(Key key, float value) {
        getPreferences().edit().putFloat(key.name(), value).apply();
    }

    public ReadConfig getReadConfig() {
        return readConfig;
    }

    public ReadState getReadState() {
        return readState;
    }

    public ReadStyle getReadStyle() {
        return readStyle;
    }

    public BookmarkDao getBookmarks() {
        return bookmarks;
    }
}
