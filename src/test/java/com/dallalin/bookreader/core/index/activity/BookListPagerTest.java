/*
 * Drives the two pager screens that show a book list per tab, one for rankings and one for
 * categories, on Robolectric against the test server. Each test first asks a repository to
 * refresh. It then takes the first item from the result event that the event recorder's await
 * returns and opens the screen with that item's subjects or sections in its intent. The helpers
 * read the tab titles in pager order, select a tab and wait for its fragment to have a view before
 * returning its RecyclerView. setUp starts the app and the server before registering the recorder,
 * and tearDown unregisters it.
 */
package com.dallalin.bookreader.core.index.activity;

import static com.dallalin.bookreader.core.index.activity.Screens.await;
import static com.dallalin.bookreader.core.index.activity.Screens.row;
import static com.dallalin.bookreader.core.index.activity.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallalin.bookreader.TestApp;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.core.index.adapter.LimitedBookListAdapter;
import com.dallalin.bookreader.core.index.api.BookListModel;
import com.dallalin.bookreader.core.index.domian.CategoryItem;
import com.dallalin.bookreader.core.index.domian.RankingItem;
import com.dallalin.bookreader.core.index.event.CategoryBookListEvent;
import com.dallalin.bookreader.core.index.event.CategoryResultEvent;
import com.dallalin.bookreader.core.index.event.RankingListResultEvent;
import com.dallalin.bookreader.core.index.fragment.CategoryBookListFragment;
import com.dallalin.bookreader.core.index.repository.CategoryRepository;
import com.dallalin.bookreader.core.index.repository.RankingRepository;
import com.ebooktxt.reader.novel.romance.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookListPagerTest {

    /**
     * One recorder per test instance, registered in setUp and unregistered in tearDown so that
     * registration brackets each test.
     */
    private final TestServer.Events events = new TestServer.Events();
    private Application app;

    @Before
    public void setUp() {
        // The application is kept because the screens' intents are built from it.
        app = TestApp.start();
        TestServer.start();
        events.register();
    }

    @After
    public void tearDown() {
        events.unregister();
    }

    /**
     * The titles of the pager's tabs.
     */
    private static List<String> tabs(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        // Titles are collected in page order, and the tests compare them to a List.of, so the
        // order matters as well as the contents.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    /**
     * Shows the tab and returns its list.
     */
    private static RecyclerView list(ViewPager pager, int tab, int listId) throws InterruptedException {
        // The tab is selected before its fragment is taken. The wait then polls until that
        // fragment has a view, and the list is looked up by the id the caller passes, because
        // ranking and category pages use different list ids.
        pager.setCurrentItem(tab);
        Fragment fragment = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
        await(() -> fragment.getView() != null);
        return fragment.getView().findViewById(listId);
    }

    private ViewPager open(Class<? extends Activity> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so the pager already exists
        // when it is looked up by id.
        return Robolectric.buildActivity(type, intent).setup().get().findViewById(R.id.book_list_pager);
    }

    @Test
    public void aRankingHasATabPerSubjectEachWithItsBooks() throws Exception {
        // The refresh is awaited through its RankingListResultEvent, and the first male ranking
        // supplies the short title and subject list the screen is built from.
        RankingRepository.getInstance().refreshRankingLists();
        RankingItem hot = events.await(RankingListResultEvent.class).maleRankings.get(0);
        ViewPager pager = open(RankingBookListActivity.class,
                RankingBookListActivity.createIntent(app, hot.shortTitle, hot.bookListSubjectList));

        assertEquals(List.of("总榜", "月榜", "周榜"), tabs(pager));
        // Expected row counts for the three tabs in order: five, four and three. Every tab's first
        // row shows the same book.
        int[] counts = {5, 4, 3};
        for (int tab = 0; tab < 3; tab++) {
            RecyclerView list = list(pager, tab, R.id.ranking_book_list_recycler_view);
            assertEquals("星河剑主", text(row(list, 0), R.id.common_book_list_item_title));
            assertEquals(counts[tab], list.getAdapter().getItemCount());
        }
    }

    @Test
    public void aCategoryHasItsTabsAndLoadsMoreUntilAllAreLoaded() throws Exception {
        // Same pattern as the ranking test: the first male category from the awaited
        // CategoryResultEvent supplies the name and sections for the intent.
        CategoryRepository.getInstance().refresh();
        CategoryItem fantasy = events.await(CategoryResultEvent.class).maleList.get(0);
        ViewPager pager = open(CategoryBookListActivity.class,
                CategoryBookListActivity.createIntent(app, fantasy.name, fantasy.sectionList));

        assertEquals(List.of("热门", "新书", "完结"), tabs(pager));
        RecyclerView list = list(pager, 0, R.id.category_book_list_recycler_view);
        // the books below the head row of the page ad
        row(list, 3);
        // The count of 4 is the head row plus the three books of this category.
        LimitedBookListAdapter adapter = (LimitedBookListAdapter) list.getAdapter();
        assertEquals(4, adapter.getItemCount());

        // A category of the data set fits in one page; a first page of two of its three books
        // makes the list ask for the rest.
        CategoryBookListFragment fragment = (CategoryBookListFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        // A hand-made first page for this tab's key, with the boolean and the 0 passed as they
        // stand. Total is 3, and the books are the first two already shown.
        CategoryBookListEvent firstPage = new CategoryBookListEvent(fragment.bookListKey, true, 0);
        firstPage.bookList = new BookListModel();
        firstPage.bookList.total = 3;
        // The new ArrayList copies the subList view, so the event's list does not share storage
        // with the list q() returns.
        firstPage.bookList.books = new ArrayList<>(adapter.q().subList(0, 2));
        EventHandler.post(firstPage);
        // Five rows are the head, the three books and a footer. The footer reads the
        // end-of-loading string because all 3 of the total are now in, and q() holds 3 entries.
        await(() -> adapter.getItemCount() == 5 && adapter.q().size() == 3);

        assertEquals("九霄神帝", text(row(list, 3), R.id.common_book_list_item_title));
        // The footer row is a ViewGroup whose second child holds its text.
        TextView footer = (TextView) ((ViewGroup) row(list, 4)).getChildAt(1);
        assertEquals(app.getString(R.string.load_more_end), footer.getText().toString());
    }

    @Test
    public void aCategoryTabRestoredAfterARotationLoadsItsBooks() throws Exception {
        CategoryRepository.getInstance().refresh();
        CategoryItem fantasy = events.await(CategoryResultEvent.class).maleList.get(0);
        ActivityController<CategoryBookListActivity> screen = Robolectric.buildActivity(CategoryBookListActivity.class,
                CategoryBookListActivity.createIntent(app, fantasy.name, fantasy.sectionList)).setup();
        // recreate() destroys the activity and builds a new one from its saved state, so the
        // fragments read below are the restored ones.
        screen.recreate();

        // The first tab is picked by its position field rather than by its place in the fragment
        // manager's list. Every fragment there is cast to CategoryBookListFragment.
        Fragment tab = screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> ((CategoryBookListFragment) fragment).position == 0).findFirst().get();
        await(() -> tab.getView() != null);
        RecyclerView list = tab.getView().findViewById(R.id.category_book_list_recycler_view);
        // Row 1 is the first book, below the head row.
        assertEquals("星河剑主", text(row(list, 1), R.id.common_book_list_item_title));
        // its tabs' event receivers leave with it
        screen.pause().stop().destroy();
    }
}
