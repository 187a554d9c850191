/*
 * Checks that ContentModule hands out per-user stores. Each ContentManager keeps its own
 * preferences and an OrmLite database opened per user id. reset(userId) moves every store to that
 * user's data while module.get keeps returning the same instance. NoteStore is a minimal store
 * whose createDatabase builds a helper named after the user id and reopens its DAO, so the first
 * test can write data, switch users, and switch back. The other tests check that the app's own
 * stores reopen the same databases under a locale with other digits, and that the unique id
 * survives a fresh UUIDHelper.
 */
package com.dallalin.bookreader.base.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallalin.bookreader.TestApp;
import com.dallalin.bookreader.base.net.UUIDHelper;
import com.dallalin.bookreader.core.index.data.BookshelfStore;
import com.dallalin.bookreader.core.index.data.db.BookInfo;
import com.dallalin.bookreader.core.setting.data.DownloadDataManager;
import com.dallalin.bookreader.core.setting.data.HistoryDataManager;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;
import com.dallalin.bookreader.core.setting.data.db.HistoryBook;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.sql.SQLException;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    /**
     * A one-column OrmLite entity. Because id is its primary key, a second row with the same id
     * can't be created.
     */
    @DatabaseTable(tableName = "note")
    public static class Note {
        @DatabaseField(id = true)
        String id;

        /**
         * OrmLite builds rows through this no-argument constructor when it reads them back.
         */
        public Note() {
        }

        Note(String id) {
            this.id = id;
        }
    }

    public static class NoteStore extends ContentManager {
        /**
         * Replaced on every createDatabase call, so after a reset it points at the DAO of the new
         * user's database.
         */
        Dao<Note, String> dao;

        @Override
        protected OrmLiteSqliteOpenHelper createDatabase(Context context, long userId) {
            // The database name carries the user id, so user 1 gets "notes_1". Version 1 with an
            // empty onUpgrade means no upgrade ever runs.
            OrmLiteSqliteOpenHelper helper = new OrmLiteSqliteOpenHelper(context, "notes_" + userId, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase database, ConnectionSource source) {
                    try {
                        // Runs when the database file is first created, so each user's database
                        // gets its own note table.
                        TableUtils.createTable(source, Note.class);
                    } catch (SQLException e) {
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase database, ConnectionSource source, int from, int to) {
                }
            };
            try {
                dao = helper.getDao(Note.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            return helper;
        }
    }

    @Test
    public void storesKeepTheirDataPerUser() throws SQLException {
        TestApp.start();
        ContentModule module = ContentModule.getInstance();
        NoteStore store = module.get(NoteStore.class);
        // User 0's preference and row. After the switch, user 1 must see neither.
        store.getPreferences().edit().putInt("size", 3).apply();
        store.dao.create(new Note("n1"));

        module.reset(1L);
        assertEquals(0, store.getPreferences().getInt("size", 0));
        assertEquals(0, store.dao.countOf());
        store.dao.create(new Note("other"));

        // Back on user 0, the same store instance finds the first preference and note again. The
        // note written under user 1 does not appear there.
        module.reset(0L);
        assertEquals(store, module.get(NoteStore.class));
        assertEquals(3, store.getPreferences().getInt("size", 0));
        assertEquals("n1", store.dao.queryForAll().get(0).id);
    }

    @Test
    public void theAppsDatabasesKeepTheirNamesInALocaleWithOtherDigits() {
        TestApp.start();
        ContentModule module = ContentModule.getInstance();
        HistoryBook read = new HistoryBook();
        read.id = "b1";
        module.get(HistoryDataManager.class).getHistoryDao().save(read);
        module.get(DownloadDataManager.class).getBookDao().save(new DownloadBook("b1", "星河剑主"));
        BookInfo shelved = new BookInfo();
        shelved.id = "b1";
        module.get(BookshelfStore.class).getBookDao().save(shelved);

        // Arabic for Egypt formats numbers with non-Latin digits by default. A count of 1 in each
        // store after the reset shows that each reopened the database holding the row saved
        // before.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            module.reset(0L);
            assertEquals(1, module.get(HistoryDataManager.class).getHistoryDao().queryAll().size());
            assertEquals(1, module.get(DownloadDataManager.class).getBookDao().queryAll().size());
            assertEquals(1, module.get(BookshelfStore.class).getBookDao().queryAll().size());
        } finally {
            // Restoring the default locale in finally keeps it from leaking into other tests, even
            // when an assertion fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void uniqueIdSurvivesANewStart() throws ReflectiveOperationException {
        Context app = TestApp.start();
        UUIDHelper.getInstance().init(app);
        String id = UUIDHelper.getInstance().getUniqueId();
        assertEquals(id, UUIDHelper.getInstance().getUniqueId());

        // Building a second instance through the private constructor simulates a new start: its id
        // can only match if it was read back from storage, not from memory.
        Constructor<UUIDHelper> constructor = UUIDHelper.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        UUIDHelper restarted = constructor.newInstance();
        restarted.init(app);
        assertEquals(id, restarted.getUniqueId());
        assertTrue(id.length() >= 32);
    }
}
