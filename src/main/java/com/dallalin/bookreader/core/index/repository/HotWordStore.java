/*
 * Keeps the search page's hot words as a JSON string in IndexDataStore, so they outlive the
 * process and the last good list stays until a newer one arrives. refresh fetches in the
 * background and writes only a non-null list; getHotWords parses the stored text back on every
 * call. The offset is stored next to the words and is only read and written by callers.
 */
package com.dallalin.bookreader.core.index.repository;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.base.net.HttpUtil;
import com.dallalin.bookreader.base.net.ServerException;
import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.core.index.api.HotWordResponse;
import com.dallalin.bookreader.core.index.data.IndexDataStore;
import com.dallalin.bookreader.core.index.data.kv.IndexPreference;
import com.dallalin.bookreader.core.index.data.model.HotWord;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The hot words of the search page: fetched at the start and kept, with the offset of the next
 * page of them that the search page shows.
 */
public class HotWordStore extends BaseManager {

    /**
     * Created eagerly when the class loads, so the data store is looked up once.
     */
    private static HotWordStore instance = new HotWordStore();

    private final IndexDataStore dataStore;

    private HotWordStore() {
        dataStore = getDataStore(IndexDataStore.class);
    }

    public static HotWordStore getInstance() {
        return instance;
    }

    /**
     * Fetches the hot words in the background; a failed fetch keeps the words kept before.
     */
    public void refresh() {
        runAsync(this::fetchHotWords);
    }

    private void fetchHotWords() {
        try {
            HotWordResponse response = HttpUtil.doGet(new HotWordResponse.Request());
            // A null list is skipped so the stored words are not replaced; an empty list is still
            // stored.
            if (response.hotWords != null) {
                dataStore.setString(IndexPreference.HOT_WORDS, CommonUtil.toJson(response.hotWords));
            }
        } catch (ServerException e) {
            // Only ServerException is caught here, and it is only logged.
            KLog.e(e);
        }
    }

    /**
     * The kept hot words, or null before the first fetch.
     */
    public List<HotWord> getHotWords() {
        String json = dataStore.getString(IndexPreference.HOT_WORDS);
        // The anonymous TypeToken subclass keeps the List<HotWord> element type, which a plain
        // List.class would lose.
        return json == null ? null : CommonUtil.fromJson(json, new TypeToken<List<HotWord>>() {
        }.getType());
    }

    public int getHotWordOffset() {
        return dataStore.getInt(IndexPreference.HOT_WORD_OFFSET);
    }

    public void setHotWordOffset(int offset) {
        // Stored as given, with no check against the number of words.
        dataStore.setInt(IndexPreference.HOT_WORD_OFFSET, offset);
    }
}
