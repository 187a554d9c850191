/*
 * Keeps the book category list in a local database and hands it to callers as events. refresh
 * passes fetchCategories to runAsync, which reads the cached rows into a CategoryResultEvent. When
 * the male list is empty or the stored fetch time is expired, it downloads the full list, replaces
 * the table through saveCategories, reads it again and records the fetch time. loadBooks fetches
 * one page of books for a category straight from the network, with no caching. Results reach
 * callers only through postEvent, never as return values.
 */
package com.dallalin.bookreader.core.index.repository;

import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.net.HttpUtil;
import com.dallalin.bookreader.base.net.ServerException;
import com.dallalin.bookreader.common.util.DateUtils;
import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.core.index.event.CategoryBookListEvent;
import com.dallalin.bookreader.core.index.event.CategoryResultEvent;
import com.dallalin.bookreader.core.index.api.CategoryResponse;
import com.dallalin.bookreader.core.index.api.BookListModel;
import com.dallalin.bookreader.core.index.data.CategoryStore;
import com.dallalin.bookreader.core.index.data.db.CategoryDao;
import com.dallalin.bookreader.core.index.data.db.CategoryEntity;
import com.dallalin.bookreader.core.index.data.kv.CategoryPreference;
import com.dallalin.bookreader.core.index.domian.CategoryItem;
import com.dallalin.bookreader.core.index.domian.CategorySection;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类Repository
 */
public class CategoryRepository extends BaseManager {
    
    /**
     * Created eagerly when the class loads; with the constructor private, getInstance returns this
     * one object, so every caller shares the same store and timestamp.
     */
    private static CategoryRepository instance = new CategoryRepository();
    private CategoryStore categoryStore;
    
    private CategoryRepository() {
        this.categoryStore = getStore(CategoryStore.class);
    }
    
    public static CategoryRepository getInstance() {
        return instance;
    }
    
    /**
     * 读取缓存的分类列表，缓存为空或已过期时从网络拉取并保存到缓存。
     * 完成后发送事件 {@link CategoryResultEvent}
     */
    public void refresh() {
        runAsync(this::fetchCategories);
    }
    
    /**
     * 读取缓存的分类列表，缓存为空或已过期时从网络拉取并保存到缓存。
     * 完成后发送事件 {@link CategoryResultEvent}
     */
    private void fetchCategories() {
        CategoryResultEvent event = new CategoryResultEvent();
        
        // The cache is read first, so the event already holds data if the network call below
        // fails.
        fillCategories(event);
        // Only the male list decides whether the cache counts as empty; an empty female or press
        // list alone does not trigger a download.
        if (event.maleList.isEmpty() || DateUtils.isExpired(categoryStore.getLong(CategoryPreference.LAST_TIMESTAMP))) {
            try {
                CategoryResponse response = HttpUtil.doGet(new CategoryResponse.CategoryRequest());
                // saveCategories deletes every row before inserting, so the second fillCategories
                // sees exactly what the server returned.
                saveCategories(response);
                fillCategories(event);
                
                // The time is stamped only after saving finishes; a ServerException skips this
                // line, so the next refresh tries the network again.
                categoryStore.setLong(CategoryPreference.LAST_TIMESTAMP, System.currentTimeMillis());
            } catch (ServerException e) {
                event.code = e.getCode();
                event.message = e.getMessage();
            }
        }
        
        // A non-empty male list counts as success even when the download failed, so cached data is
        // delivered with code 0; the server's error code reaches the receiver only when nothing is
        // cached.
        if (!event.maleList.isEmpty()) event.code = 0;
        postEvent(event);
    }
    
    /**
     * Clears the table, then writes four groups tagged by type: male 1, female 2, picture 3, press
     * 4. fillCategories reads back types 1, 2 and 4 only.
     */
    private void saveCategories(CategoryResponse response) {
        CategoryDao dao = categoryStore.getCategoryDao();
        dao.deleteAll();
        
        ArrayList<CategoryEntity> list = new ArrayList<>();
        for (CategoryResponse.CategoryItemResponse category : response.male) {
            list.add(new CategoryEntity(category, 1));
        }
        dao.saveAll(list);
        
        list = new ArrayList<>();
        for (CategoryResponse.CategoryItemResponse category : response.female) {
            list.add(new CategoryEntity(category, 2));
        }
        dao.saveAll(list);
        
        list = new ArrayList<>();
        for (CategoryResponse.CategoryItemResponse category : response.picture) {
            list.add(new CategoryEntity(category, 3));
        }
        dao.saveAll(list);
        
        list = new ArrayList<>();
        for (CategoryResponse.CategoryItemResponse category : response.press) {
            list.add(new CategoryEntity(category, 4));
        }
        dao.saveAll(list);
    }
    
    /**
     * Rebuilds the three event lists from the database. Each male or female category gets three
     * sections in a fixed order (hot, new, finished), each holding the localized label, the
     * category name, the gender key and the sort key. A press category gets one section with a
     * null label and a null sort key. A null or empty query result leaves that list empty, so the
     * three lists are never null after this call.
     */
    private void fillCategories(CategoryResultEvent event) {
        String hot = CommonUtil.context.getString(R.string.book_category_hot);
        String newBooks = CommonUtil.context.getString(R.string.book_category_new);
        String over = CommonUtil.context.getString(R.string.book_category_finish);
        
        List<CategoryItem> male = new ArrayList<>(), female = new ArrayList<>(), press = new ArrayList<>();
        CategoryDao dao = categoryStore.getCategoryDao();
        
        List<CategoryEntity> cache = dao.queryByType(1);
        if (cache != null && !cache.isEmpty()) {
            for (CategoryEntity entity : cache) {
                CategoryItem categoryItem = new CategoryItem(entity.name, entity.getCover(), entity.bookCount);
                categoryItem.sectionList.add(new CategorySection(hot, entity.name, "male", "hot"));
                categoryItem.sectionList.add(new CategorySection(newBooks, entity.name, "male", "new"));
                categoryItem.sectionList.add(new CategorySection(over, entity.name, "male", "over"));
                male.add(categoryItem);
            }
        }
        event.maleList = male;
        
        cache = dao.queryByType(2);
        if (cache != null && !cache.isEmpty()) {
            for (CategoryEntity entity : cache) {
                CategoryItem categoryItem = new CategoryItem(entity.name, entity.getCover(), entity.bookCount);
                categoryItem.sectionList.add(new CategorySection(hot, entity.name, "female", "hot"));
                categoryItem.sectionList.add(new CategorySection(newBooks, entity.name, "female", "new"));
                categoryItem.sectionList.add(new CategorySection(over, entity.name, "female", "over"));
                female.add(categoryItem);
            }
        }
        event.femaleList = female;
        
        cache = dao.queryByType(4);
        if (cache != null && !cache.isEmpty()) {
            for (CategoryEntity entity : cache) {
                CategoryItem categoryItem = new CategoryItem(entity.name, entity.getCover(), entity.bookCount);
                categoryItem.sectionList.add(new CategorySection(null, entity.name, "press", null));
                press.add(categoryItem);
            }
        }
        event.pressList = press;
    }
    
    /**
     * 根据分类查询书籍。完成后发送事件 {@link CategoryBookListEvent}
     */
    public void loadBooks(String eventKey, boolean isRefresh, String gender, String major, String type, int start) {
        // The parameter order differs from fetchBooks, where start comes before gender. Keep the
        // mapping in step when editing either signature.
        runAsync(() -> fetchBooks(eventKey, isRefresh, start, gender, major, type));
    }
    
    private void fetchBooks(String eventKey, boolean isRefresh, int start, String gender, String major, String type) {
        // eventKey, isRefresh and start are copied into the event so the receiver can tell which
        // request this reply answers.
        CategoryBookListEvent event = new CategoryBookListEvent(eventKey, isRefresh, start);
        
        try {
            // code becomes 0 only when doGet returns. On a ServerException bookList keeps its
            // initial value and the server's code and message are passed on.
            event.bookList = HttpUtil.doGet(new BookListModel.BookListRequest(gender, major, type, start));
            event.code = 0;
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }
        
        postEvent(event);
    }
    
    /**
     * Stores 0 as the last fetch time and leaves the cached rows in place; the next
     * fetchCategories passes 0 to DateUtils.isExpired instead of a real time.
     */
    public void resetTimestamp() {
        categoryStore.setLong(CategoryPreference.LAST_TIMESTAMP, 0L);
    }
}
