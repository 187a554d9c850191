/*
 * Caches ranking lists and their cover books, and hands them to callers as events. Two flows read
 * one table of ranking entries: fetchRankings turns the cached male and female entries into six
 * slots keyed 1 to 6, and fetchRankingLists turns them into two lists. Both reload the table
 * through saveRankings when the cache is empty or RANKING_LAST_TIMESTAMP is expired. saveRankings
 * also stores the id of each hot, praise and search list in preferences. refreshAllRankings later
 * uses those ids to fetch up to six cover books per slot, cached as JSON per position with its own
 * timestamp.
 */
package com.dallalin.bookreader.core.index.repository;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ebooktxt.reader.novel.romance.R;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.base.net.HttpUtil;
import com.dallalin.bookreader.base.net.ServerException;
import com.dallalin.bookreader.common.util.DateUtils;
import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.core.index.event.RankingBookResultEvent;
import com.dallalin.bookreader.core.index.event.RankingItemsResultEvent;
import com.dallalin.bookreader.core.index.event.RankingListResultEvent;
import com.dallalin.bookreader.core.index.event.RankingsResultEvent;
import com.dallalin.bookreader.core.index.api.RankingBookResponse;
import com.dallalin.bookreader.core.index.api.RankingListResponse;
import com.dallalin.bookreader.core.index.data.RankingStore;
import com.dallalin.bookreader.core.index.data.db.RankingCacheEntity;
import com.dallalin.bookreader.core.index.data.db.RankingDao;
import com.dallalin.bookreader.core.index.data.db.RankingEntity;
import com.dallalin.bookreader.core.index.data.kv.RankingPreference;
import com.dallalin.bookreader.core.index.domian.RankingItem;
import com.dallalin.bookreader.core.index.domian.RankingSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜 Repository
 */
public class RankingRepository extends BaseManager {
    
    /**
     * Created eagerly when the class loads; the private constructor makes getInstance return this
     * single shared object.
     */
    private static RankingRepository instance = new RankingRepository();
    
    private final RankingStore rankingStore;
    
    private RankingRepository() {
        rankingStore = getStore(RankingStore.class);
    }
    
    public static RankingRepository getInstance() {
        return instance;
    }
    
    /**
     * 读取排行榜列表，缓存为空或已过期时从网络拉取。完成后发送事件 {@link RankingsResultEvent}
     */
    public void refresh() {
        runAsync(this::fetchRankings);
    }
    
    /**
     * 读取排行榜列表，缓存为空或已过期时从网络拉取。完成后发送事件 {@link RankingsResultEvent}
     */
    private void fetchRankings() {
        RankingsResultEvent event = new RankingsResultEvent();
        // The map is built from cache first, so a failed download still leaves the cached slots in
        // the event.
        event.rankings = buildRankingMap();
        
        // size counts only entries whose titles matched one of the three names. Cached rows that
        // match none still count as an empty cache and trigger a download.
        if (event.rankings.size() == 0 || DateUtils.isExpired(rankingStore.getLong(RankingPreference.RANKING_LAST_TIMESTAMP))) {
            try {
                RankingListResponse response = HttpUtil.doGet(new RankingListResponse.RankingListRequest());
                saveRankings(response);
                event.rankings = buildRankingMap();
                
                rankingStore.setLong(RankingPreference.RANKING_LAST_TIMESTAMP, System.currentTimeMillis());
            } catch (ServerException e) {
                event.code = e.getCode();
                event.message = e.getMessage();
            }
        }
        
        // Any filled slot counts as success, even after a ServerException, so cached data is
        // delivered with code 0.
        if (event.rankings.size() > 0) event.code = 0;
        postEvent(event);
    }
    
    /**
     * Slot keys are male hot 1, praise 2, search 3 and female hot 4, praise 5, search 6, the same
     * positions refreshAllRankings uses. For example, a female entry titled " 好评榜 " trims to 好评榜,
     * matches praiseTitle and lands in slot 5. Checks run in the order hot, praise, search, so a
     * title containing two names takes the first; two entries matching the same name leave the
     * later one in the slot.
     */
    private SparseArray<RankingItem> buildRankingMap() {
        SparseArray<RankingItem> map = new SparseArray<>();
        
        List<RankingEntity> cached = loadCachedRankings(1);
        if (cached != null && !cached.isEmpty()) {
            for (RankingEntity entity : cached) {
                if (entity.shortTitle.trim().contains(hotTitle)) {
                    map.put(1, toRankingItem(entity));
                } else if (entity.shortTitle.trim().contains(praiseTitle)) {
                    map.put(2, toRankingItem(entity));
                } else if (entity.shortTitle.trim().contains(searchTitle)) {
                    map.put(3, toRankingItem(entity));
                }
            }
        }
        
        cached = loadCachedRankings(2);
        if (cached != null && !cached.isEmpty()) {
            for (RankingEntity entity : cached) {
                if (entity.shortTitle.trim().contains(hotTitle)) {
                    map.put(4, toRankingItem(entity));
                } else if (entity.shortTitle.trim().contains(praiseTitle)) {
                    map.put(5, toRankingItem(entity));
                } else if (entity.shortTitle.trim().contains(searchTitle)) {
                    map.put(6, toRankingItem(entity));
                }
            }
        }
        
        return map;
    }
    
    /**
     * Builds the subject list: total rank, then month rank, each only when non-empty, then the
     * entry's own id. The id is labelled as the week ranking when one of the others was added,
     * otherwise it gets a null label. For example, totalRank "a" with an empty monthRank gives
     * [a/total, id/week], and both empty gives [id/null]. toRankingItems applies the same rules to
     * each entry.
     */
    private RankingItem toRankingItem(RankingEntity entity) {
        RankingItem item = new RankingItem();
        item.shortTitle = entity.shortTitle;
        
        if (!TextUtils.isEmpty(entity.totalRank)) {
            item.bookListSubjectList.add(new RankingSubject(entity.totalRank, CommonUtil.context.getString(R.string.book_ranking_total_ranking)));
        }
        if (!TextUtils.isEmpty(entity.monthRank)) {
            item.bookListSubjectList.add(new RankingSubject(entity.monthRank, CommonUtil.context.getString(R.string.book_ranking_month_ranking)));
        }
        if (!item.bookListSubjectList.isEmpty()) {
            item.bookListSubjectList.add(new RankingSubject(entity.id, CommonUtil.context.getString(R.string.book_ranking_week_ranking)));
        } else {
            item.bookListSubjectList.add(new RankingSubject(entity.id, null));
        }
        return item;
    }
    
    /**
     * 读取排行榜列表，缓存为空或已过期时从网络拉取。完成后发送事件 {@link RankingListResultEvent}
     */
    public void refreshRankingLists() {
        runAsync(this::fetchRankingLists);
    }
    
    /**
     * 读取排行榜列表，缓存为空或已过期时从网络拉取。完成后发送事件 {@link RankingListResultEvent}
     */
    private void fetchRankingLists() {
        RankingListResultEvent event = new RankingListResultEvent();
        
        SparseArray<List<RankingEntity>> map = loadCachedRankingLists();
        // Uses the same RANKING_LAST_TIMESTAMP as fetchRankings, so a download by either flow
        // counts as fresh for both.
        if (map.size() == 0 || DateUtils.isExpired(rankingStore.getLong(RankingPreference.RANKING_LAST_TIMESTAMP))) {
            try {
                RankingListResponse response = HttpUtil.doGet(new RankingListResponse.RankingListRequest());
                saveRankings(response);
                
                map = loadCachedRankingLists();
                rankingStore.setLong(RankingPreference.RANKING_LAST_TIMESTAMP, System.currentTimeMillis());
            } catch (ServerException e) {
                event.code = e.getCode();
                event.message = e.getMessage();
            }
        }
        
        // A gender with no cached rows makes map.get return null, and toRankingItems turns null
        // into a null list, so one of the two lists can be null while code is 0.
        if (map.size() > 0) {
            event.code = 0;
            event.maleRankings = toRankingItems(map.get(1));
            event.femaleRankings = toRankingItems(map.get(2));
        }
        
        postEvent(event);
    }
    
    /**
     * Deletes every ranking row before inserting, so each response replaces the whole table; the
     * types are male 1, female 2, epub 3, picture 4. Only male and female entries update the
     * stored ranking ids.
     */
    private void saveRankings(RankingListResponse response) {
        RankingDao dao = rankingStore.getRankingDao();
        dao.deleteAll();
        
        ArrayList<RankingEntity> list = new ArrayList<>();
        for (RankingListResponse.RankingBook book : response.male) {
            list.add(new RankingEntity(book, 1));
            saveMaleRankingId(book);
        }
        dao.saveAll(list);
        
        list = new ArrayList<>();
        for (RankingListResponse.RankingBook book : response.female) {
            list.add(new RankingEntity(book, 2));
            saveFemaleRankingId(book);
        }
        dao.saveAll(list);
        
        list = new ArrayList<>();
        for (RankingListResponse.RankingBook book : response.epub) {
            list.add(new RankingEntity(book, 3));
        }
        dao.saveAll(list);
        
        list = new ArrayList<>();
        for (RankingListResponse.RankingBook book : response.picture) {
            list.add(new RankingEntity(book, 4));
        }
        dao.saveAll(list);
    }
    
    /**
     * Stores the id under the key for the first name the trimmed title contains. A title matching
     * none leaves the preferences unchanged, so an id saved earlier stays in place.
     */
    private void saveMaleRankingId(RankingListResponse.RankingBook book) {
        if (book.shortTitle.trim().contains(hotTitle)) {
            rankingStore.setString(RankingPreference.RANKING_ID_HOT_MALE, book.id);
        } else if (book.shortTitle.trim().contains(praiseTitle)) {
            rankingStore.setString(RankingPreference.RANKING_ID_PRAISE_MALE, book.id);
        } else if (book.shortTitle.trim().contains(searchTitle)) {
            rankingStore.setString(RankingPreference.RANKING_ID_SEARCH_MALE, book.id);
        }
    }
    
    private void saveFemaleRankingId(RankingListResponse.RankingBook book) {
        if (book.shortTitle.trim().contains(hotTitle)) {
            rankingStore.setString(RankingPreference.RANKING_ID_HOT_FEMALE, book.id);
        } else if (book.shortTitle.trim().contains(praiseTitle)) {
            rankingStore.setString(RankingPreference.RANKING_ID_PRAISE_FEMALE, book.id);
        } else if (book.shortTitle.trim().contains(searchTitle)) {
            rankingStore.setString(RankingPreference.RANKING_ID_SEARCH_FEMALE, book.id);
        }
    }
    
    /**
     * Keys 1 and 2 are added only when that gender has rows, so an empty result means neither
     * gender has any cached rows.
     */
    private SparseArray<List<RankingEntity>> loadCachedRankingLists() {
        SparseArray<List<RankingEntity>> result = new SparseArray<>();
        List<RankingEntity> list = loadCachedRankings(1);
        if (list != null && !list.isEmpty()) {
            result.put(1, list);
        }
        list = loadCachedRankings(2);
        if (list != null && !list.isEmpty()) {
            result.put(2, list);
        }
        return result;
    }
    
    private List<RankingEntity> loadCachedRankings(int gender) {
        return rankingStore.getRankingDao().queryByType(gender);
    }
    
    /**
     * Returns null for null input and a new empty list for empty input, so the event keeps those
     * two cases apart.
     */
    private List<RankingItem> toRankingItems(List<RankingEntity> list) {
        if (list == null) return null;
        if (list.isEmpty()) return new ArrayList<>();
        
        List<RankingItem> result = new ArrayList<>(list.size());
        for (RankingEntity entity : list) {
            RankingItem item = new RankingItem();
            
            item.shortTitle = entity.shortTitle;
            if (!TextUtils.isEmpty(entity.totalRank)) {
                item.bookListSubjectList.add(new RankingSubject(entity.totalRank, CommonUtil.context.getString(R.string.book_ranking_total_ranking)));
            }
            if (!TextUtils.isEmpty(entity.monthRank)) {
                item.bookListSubjectList.add(new RankingSubject(entity.monthRank, CommonUtil.context.getString(R.string.book_ranking_month_ranking)));
            }
            if (!item.bookListSubjectList.isEmpty()) {
                item.bookListSubjectList.add(new RankingSubject(entity.id, CommonUtil.context.getString(R.string.book_ranking_week_ranking)));
            } else {
                item.bookListSubjectList.add(new RankingSubject(entity.id, null));
            }
            
            result.add(item);
        }
        
        return result;
    }
    
    /**
     * 读取各排行榜的封面书籍，缓存为空或已过期时从网络拉取。
     * 完成后发送事件 {@link RankingItemsResultEvent}
     */
    public void refreshAllRankings() {
        // Each of the six calls starts its own runAsync task and posts its own event tagged with a
        // position from 1 to 6. The ids are read now, from whatever saveRankings last stored.
        refreshRanking(RankingPreference.RANKING_HOT_MALE_LAST_TIMESTAMP, rankingStore.getString(RankingPreference.RANKING_ID_HOT_MALE), 1);
        refreshRanking(RankingPreference.RANKING_PRAISE_MALE_LAST_TIMESTAMP, rankingStore.getString(RankingPreference.RANKING_ID_PRAISE_MALE), 2);
        refreshRanking(RankingPreference.RANKING_SEARCH_MALE_LAST_TIMESTAMP, rankingStore.getString(RankingPreference.RANKING_ID_SEARCH_MALE), 3);
        refreshRanking(RankingPreference.RANKING_HOT_FEMALE_LAST_TIMESTAMP, rankingStore.getString(RankingPreference.RANKING_ID_HOT_FEMALE), 4);
        refreshRanking(RankingPreference.RANKING_PRAISE_FEMALE_LAST_TIMESTAMP, rankingStore.getString(RankingPreference.RANKING_ID_PRAISE_FEMALE), 5);
        refreshRanking(RankingPreference.RANKING_SEARCH_FEMALE_LAST_TIMESTAMP, rankingStore.getString(RankingPreference.RANKING_ID_SEARCH_FEMALE), 6);
    }
    
    /**
     * 读取排行榜封面书籍，缓存为空或已过期时从网络拉取。
     * 完成后发送事件 {@link RankingItemsResultEvent}
     */
    private void refreshRanking(RankingPreference pref, String rankingId, int position) {
        runAsync(() -> fetchRanking(position, pref, rankingId));
    }
    
    /**
     * 从缓存或网络拉取排行榜封面，保存到缓存中。
     * 完成后发送事件 {@link RankingItemsResultEvent}
     */
    private void fetchRanking(int position, RankingPreference pref, String rankingId) {
        RankingItemsResultEvent event = new RankingItemsResultEvent(position);
        
        // The cached JSON is tried first; a JsonSyntaxException is logged and leaves books null,
        // which forces a download below.
        RankingCacheEntity entity = rankingStore.getRankingCacheDao().query(position);
        if (entity != null && entity.json != null) {
            try {
                event.books = CommonUtil.fromJson(entity.json, new TypeToken<ArrayList<RankingBookResponse.RankingBook>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                KLog.e(e);
            }
        }
        
        // Each position has its own timestamp preference, so the six slots expire independently of
        // one another and of the ranking list.
        if (event.books == null || event.books.isEmpty() || DateUtils.isExpired(rankingStore.getLong(pref))) {
            try {
                // 请求成功后才替换缓存数据，失败时仍保留缓存内容
                List<RankingBookResponse.RankingBook> books = new ArrayList<>();
                
                RankingBookResponse response = HttpUtil.doGet(new RankingBookResponse.RankingBookRequest(rankingId));
                // Picks at most six books: recommended ones first in server order, then
                // non-recommended ones to fill the rest. For example, ten books with two
                // recommended give those two followed by the first four non-recommended. The size
                // check after each add stops both loops at exactly six.
                for (RankingBookResponse.RankingBook book : response.ranking.books) {
                    if (book.isRecommend) books.add(book);
                    if (books.size() == 6) break;
                }
                if (books.size() < 6) {
                    for (RankingBookResponse.RankingBook book : response.ranking.books) {
                        if (!book.isRecommend) books.add(book);
                        if (books.size() == 6) break;
                    }
                }
                event.books = books;
                // cacheRanking ignores an empty list, so an empty response keeps the old cached
                // JSON while the timestamp below still moves forward.
                cacheRanking(event.books, position);
                
                rankingStore.setLong(pref, System.currentTimeMillis());
            } catch (ServerException e) {
                event.code = e.getCode();
                event.message = e.getMessage();
            }
        }
        
        // Non-empty books count as success even when the download failed, so cached covers are
        // delivered with code 0.
        if (event.books != null && !event.books.isEmpty()) event.code = 0;
        postEvent(event);
    }
    
    /**
     * Holds one row per position; createOrUpdate overwrites the previous JSON for that position.
     */
    private void cacheRanking(List<RankingBookResponse.RankingBook> list, int position) {
        if (list == null || list.isEmpty()) return;
        rankingStore.getRankingCacheDao().createOrUpdate(new RankingCacheEntity(position, CommonUtil.toJson(list)));
    }
    
    /**
     * 从缓存中读取排行榜封面列表
     */
    public List<RankingBookResponse.RankingBook> getCachedRanking(int position) {
        // Runs on the caller's thread, unlike the refresh methods. Returns null when the row is
        // missing, its JSON is empty or the JSON fails to parse.
        RankingCacheEntity entity = rankingStore.getRankingCacheDao().query(position);
        if (entity == null || TextUtils.isEmpty(entity.json)) return null;
        try {
            return CommonUtil.fromJson(entity.json, new TypeToken<List<RankingBookResponse.RankingBook>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            KLog.e(e);
            return null;
        }
    }
    
    /**
     * 从网络拉取排行榜。发送事件 {@link RankingBookResultEvent}
     */
    public void refreshRankingBook(String rankingId) {
        runAsync(() -> fetchRankingBook(rankingId));
    }
    
    /**
     * 从网络拉取排行榜。发送事件 {@link RankingBookResultEvent}
     */
    private void fetchRankingBook(String rankingId) {
        // Nothing is cached here: every call goes to the network, and ranking keeps its initial
        // value on failure.
        RankingBookResultEvent event = new RankingBookResultEvent(rankingId);
        try {
            event.ranking = HttpUtil.doGet(new RankingBookResponse.RankingBookRequest(rankingId));
            event.code = 0;
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }
        postEvent(event);
    }
    
    /**
     * Zeroes the shared list timestamp and all six cover timestamps; cached rows, cover JSON and
     * stored ranking ids are left as they are.
     */
    public void resetTimestamps() {
        rankingStore.setLong(RankingPreference.RANKING_LAST_TIMESTAMP, 0L);
        rankingStore.setLong(RankingPreference.RANKING_HOT_MALE_LAST_TIMESTAMP, 0L);
        rankingStore.setLong(RankingPreference.RANKING_PRAISE_MALE_LAST_TIMESTAMP, 0L);
        rankingStore.setLong(RankingPreference.RANKING_SEARCH_MALE_LAST_TIMESTAMP, 0L);
        rankingStore.setLong(RankingPreference.RANKING_HOT_FEMALE_LAST_TIMESTAMP, 0L);
        rankingStore.setLong(RankingPreference.RANKING_PRAISE_FEMALE_LAST_TIMESTAMP, 0L);
        rankingStore.setLong(RankingPreference.RANKING_SEARCH_FEMALE_LAST_TIMESTAMP, 0L);
    }
    
    /**
     * Matched with contains against trimmed titles, both to place entries in slots and to choose
     * the preference keys for the ranking ids.
     */
    private static final String hotTitle = "最热榜";
    private static final String praiseTitle = "好评榜";
    private static final String searchTitle = "热搜榜";
}
