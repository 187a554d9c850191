/*
 * Exercises the main screen's shelf, ranking and category tabs and the pages reached from them, on
 * Robolectric against the test server. Every screen opened through open() is kept so that tearDown
 * can pause, stop and destroy it, and tearDown also resets the announcement and subscription
 * statics that single tests set. setUp hands the app a DownloadService binder for the shelf. Most
 * shelf tests start from shelfOfAFirstStart, which waits for the ranking and update events before
 * the shelf is used. The ad test runs the adSlots walk twice, once unsubscribed and once
 * subscribed.
 */
package com.dallalin.bookreader.core.index.activity;

import static com.dallalin.bookreader.core.index.activity.Screens.await;
import static com.dallalin.bookreader.core.index.activity.Screens.click;
import static com.dallalin.bookreader.core.index.activity.Screens.row;
import static com.dallalin.bookreader.core.index.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dallalin.bookreader.TestApp;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.app.MainActivity;
import com.dallalin.bookreader.common.main.MainTab;
import com.dallalin.bookreader.core.index.adapter.BookshelfAdapter;
import com.dallalin.bookreader.core.index.data.db.BookInfo;
import com.dallalin.bookreader.core.index.domian.BookshelfDisplayMode;
import com.dallalin.bookreader.core.index.event.BookInfoEvent;
import com.dallalin.bookreader.core.index.event.CategoryBookListEvent;
import com.dallalin.bookreader.core.index.event.BookUpdateEvent;
import com.dallalin.bookreader.core.index.event.CategoryResultEvent;
import com.dallalin.bookreader.core.index.event.RankingItemsResultEvent;
import com.dallalin.bookreader.core.index.event.RankingListResultEvent;
import com.dallalin.bookreader.core.index.fragment.BookshelfFragment;
import com.dallalin.bookreader.core.index.fragment.CategoryFragment;
import com.dallalin.bookreader.core.index.repository.BookshelfService;
import com.dallalin.bookreader.core.reader.activity.BookReaderActivity;
import com.dallalin.bookreader.core.reader.page.BookBrief;
import com.dallalin.bookreader.core.setting.activity.DownloadListActivity;
import com.dallalin.bookreader.core.setting.activity.SettingActivity;
import com.dallalin.bookreader.core.setting.service.DownloadService;
import com.dallalin.googleplay.SubscriptionManager;
import com.ebooktxt.reader.novel.romance.R;
import com.facebook.ads.NativeAdLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private final TestServer.Events events = new TestServer.Events();
    /**
     * Controllers of every screen a test opens, in order; tearDown destroys each of them.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = TestApp.start();
        TestServer.start();
        events.register();
        // the download service, which the shelf binds to remove a book
        DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) Robolectric.buildService(DownloadService.class).get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), binder);
    }

    @After
    public void tearDown() {
        // the tabs' event receivers leave with their screen
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        events.unregister();
        // Tests set these statics directly, so they are reset here to keep the announcement and
        // the subscribed state from carrying into the next test.
        AdRemoteConfig.announcement = null;
        SubscriptionManager.getInstance().setSubscribedForTest(false);
    }

    private ActivityController<MainActivity> main(int tab) {
        // The int selects the starting tab; the tests pass 1 or 2.
        return open(MainActivity.class, MainActivity.createIntent(app, tab));
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    private static Set<String> titles(RecyclerView shelf) {
        // A TreeSet, so the comparison with a Set.of ignores the shelf's order and any repeated
        // titles.
        Set<String> titles = new TreeSet<>();
        for (BookInfo book : ((BookshelfAdapter) shelf.getAdapter()).q()) {
            titles.add(book.title);
        }
        return titles;
    }

    /**
     * Linear search by id over q(), returning null when no entry matches.
     */
    private static BookInfo book(RecyclerView shelf, String id) {
        for (BookInfo book : ((BookshelfAdapter) shelf.getAdapter()).q()) {
            if (book.id.equals(id)) {
                return book;
            }
        }
        return null;
    }

    /**
     * The shelf of a first start, once the ranking tab has cached the covers of the rankings.
     */
    private RecyclerView shelfOfAFirstStart(MainActivity main) throws InterruptedException {
        // Six ranking item results must arrive first, matching three blocks on each of the two
        // ranking pages that the ranking test checks.
        events.await(RankingItemsResultEvent.class, 6);
        main.setCurrentTab(MainTab.TAB_BOOKSHELF);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView shelf = main.findViewById(R.id.bookshelf_recycler_view);
        // Waits for the two titles of a first start, then for two BookUpdateEvents, so that later
        // checks start after those updates.
        await(() -> titles(shelf).equals(Set.of("凤倾天下", "总裁的契约甜妻")));
        events.await(BookUpdateEvent.class, 2);
        return shelf;
    }

    /**
     * A pull: the layout calls its listener once the spinner has come down, an animation that
     * Robolectric does not draw.
     */
    private static void pull(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        // The private listener field is read by reflection. If the support library's field name
        // differs, this throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is set first, as a real pull leaves it, because one test later waits for it
        // to turn off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static List<View> pages(ViewPager pager) {
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager's children include its tab strip. Skipping it leaves only page views, in
            // child order, which the tests index by page.
            if (!(pager.getChildAt(i) instanceof PagerTabStrip)) {
                pages.add(pager.getChildAt(i));
            }
        }
        return pages;
    }

    @Test
    public void onAFirstStartTheShelfHasTheInitialBooksAPullMarksUpdatesAndItShowsAsAGrid() throws Exception {
        MainActivity main = main(1).get();
        RecyclerView shelf = shelfOfAFirstStart(main);

        // g1's stored last chapter falls behind the server's: the shelf reloads, and a pull marks it
        BookInfo g1 = BookshelfService.getInstance().getBook("g1");
        // An older last chapter is saved for g1, and the shelf reloads with it. Its label stays
        // hidden until a pull finds the server's newer chapter.
        g1.lastChapter = "第一章 初见";
        BookshelfService.getInstance().saveBook(0, g1);
        await(() -> "第一章 初见".equals(book(shelf, "g1").lastChapter));
        // Adapter positions are one past the book's index because row 0 is the header that holds
        // the banner and the ad slot.
        View label = row(shelf, 1 + ((BookshelfAdapter) shelf.getAdapter()).q().indexOf(book(shelf, "g1"))).findViewById(R.id.bookshelf_list_label);
        assertEquals(View.GONE, label.getVisibility());
        SwipeRefreshLayout swipe = main.findViewById(R.id.bookshelf_swipe_refresh_layout);
        pull(swipe);
        // the update check changes the shelf's books on its own thread before its event rebinds the row
        await(() -> {
            // The row is looked up again on each pass because the rebind can replace the holder.
            RecyclerView.ViewHolder row = shelf.findViewHolderForAdapterPosition(
                    1 + ((BookshelfAdapter) shelf.getAdapter()).q().indexOf(book(shelf, "g1")));
            return !swipe.isRefreshing() && row != null
                    && row.itemView.findViewById(R.id.bookshelf_list_label).getVisibility() == View.VISIBLE;
        });

        // The shelf fragment is at index 1 of the manager's list. Switching it to grid both
        // rebinds the rows with the grid layout and stores the mode in BookshelfService.
        BookshelfFragment page = (BookshelfFragment) main.getSupportFragmentManager().getFragments().get(1);
        page.setDisplayMode(BookshelfDisplayMode.MODE_GRID);
        // In grid mode the first book is still at row 1, below the header.
        BookInfo first = ((BookshelfAdapter) shelf.getAdapter()).q().get(0);
        assertEquals(first.title, text(row(shelf, 1), R.id.bookshelf_grid_name));
        assertEquals(BookshelfDisplayMode.MODE_GRID, BookshelfService.getInstance().getDisplayMode());
    }

    @Test
    public void aShelfBookOpensTheReaderMovesToTopAndIsRemovedAfterConfirming() throws Exception {
        MainActivity main = main(1).get();
        RecyclerView shelf = shelfOfAFirstStart(main);
        BookInfo second = ((BookshelfAdapter) shelf.getAdapter()).q().get(1);
        // Row 2 is the second book, and the intent that click reports must start the reader with
        // that book's brief.
        Intent reader = click(main, row(shelf, 2));
        assertEquals(BookReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(second.id, ((BookBrief) reader.getSerializableExtra(BookReaderActivity.EXTRA_TXT_BOOK)).id);

        row(shelf, 2).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(second, ((BookshelfAdapter) shelf.getAdapter()).q().get(0));
        assertEquals(second.id, BookshelfService.getInstance().getAllBooks().get(0).id);

        // the first book has no menu: its "more" asks to remove it
        row(shelf, 1).findViewById(R.id.bookshelf_list_more).performClick();
        // Both books stay until the dialog is answered. Idling after the negative button lets the
        // removal finish before the count drops to 1.
        assertEquals(2, ((BookshelfAdapter) shelf.getAdapter()).q().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((BookshelfAdapter) shelf.getAdapter()).q().size());
        // The removed book is the one moved to the top earlier, which row 1 showed.
        assertNull(BookshelfService.getInstance().getBook(second.id));
    }

    @Test
    public void theShelfTitleBarOpensSettingsSearchAndDownloadsOverTheAnnouncementAndTheBanner() throws Exception {
        // Set before the screen opens so the shelf can show it; tearDown clears it.
        AdRemoteConfig.announcement = "新书上架";
        ActivityController<MainActivity> controller = main(1);
        MainActivity main = controller.get();
        RecyclerView shelf = shelfOfAFirstStart(main);
        assertEquals("新书上架", text(main.getWindow().getDecorView(), R.id.announcement));
        // Each of the three title bar images is clicked, and the class of the activity it started
        // is checked.
        assertEquals(SettingActivity.class.getName(), click(main, main.findViewById(R.id.common_title_bar_left_image)).getComponent().getClassName());
        assertEquals(SearchActivity.class.getName(), click(main, main.findViewById(R.id.common_title_bar_right_image)).getComponent().getClassName());
        assertEquals(DownloadListActivity.class.getName(), click(main, main.findViewById(R.id.common_title_bar_right_image_2)).getComponent().getClassName());

        // The header row's first child is the subscription banner; its second child is the ad slot
        // that adSlots reads.
        View banner = ((ViewGroup) row(shelf, 0)).getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // Billing is unavailable under the test, so the banner click ends in this toast.
        assertEquals(app.getString(R.string.subscription_billing_unavailable), ShadowToast.getTextOfLatestToast());
        SubscriptionManager.getInstance().setSubscribedForTest(true);
        // Pausing and resuming the screen after the flag is set hides the same banner view, as the
        // next check requires.
        controller.pause().resume();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void inTraditionalChineseTheTabsReadInTraditionalCharacters() {
        ViewGroup tabs = main(1).get().findViewById(R.id.main_tab_bottom);
        assertEquals("書架", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("分類", ((TextView) tabs.getChildAt(2)).getText().toString());
    }

    @Test
    public void theRankingTabFillsBothGendersAndOpensRankingListsAndBooks() throws Exception {
        MainActivity main = main(1).get();
        // The same six results that the shelf helper waits for; idling then lets their views bind.
        events.await(RankingItemsResultEvent.class, 6);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.book_list_pager);
        assertEquals("女生", pager.getAdapter().getPageTitle(1));
        List<View> pages = pages(pager);
        String[] firstBooks = {"星河剑主", "凤倾天下"};
        // Each page has three blocks, and every block on a page shows that page's first book in
        // its first slot.
        int[] blocks = {R.id.book_ranking_item_hot, R.id.book_ranking_item_praise, R.id.book_ranking_item_search};
        for (int page = 0; page < 2; page++) {
            for (int block = 0; block < 3; block++) {
                View view = pages.get(page).findViewById(blocks[block]);
                assertEquals(View.VISIBLE, view.getVisibility());
                assertEquals(firstBooks[page], text(view.findViewById(R.id.book_ranking_item_book_1), R.id.book_ranking_item_book_name));
            }
        }

        View hot = pages.get(0).findViewById(R.id.book_ranking_item_hot);
        // A block's more link opens the ranking list titled after that block, and its first book
        // opens the detail for id b1.
        Intent more = click(main, hot.findViewById(R.id.book_ranking_item_more));
        assertEquals("最热榜", more.getStringExtra(RankingBookListActivity.EXTRA_TITLE));
        Intent detail = click(main, hot.findViewById(R.id.book_ranking_item_book_1));
        assertEquals("b1", detail.getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));

        // the header lists all rankings of its gender
        pages.get(1).findViewById(R.id.book_ranking_header).performClick();
        // The header click triggers a RankingListResultEvent, which is awaited before the dialog
        // is read.
        events.await(RankingListResultEvent.class);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog all = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's list is the first child of the AppCompat custom panel. It has four
        // rankings, and the last one, at row 3, opens its own ranking list.
        RecyclerView rankings = (RecyclerView) ((ViewGroup) all.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        assertEquals(4, rankings.getAdapter().getItemCount());
        assertEquals("完结榜", text(row(rankings, 3), R.id.book_ranking_gender_text));
        assertEquals("完结榜", click(main, row(rankings, 3)).getStringExtra(RankingBookListActivity.EXTRA_TITLE));
    }

    @Test
    public void theCategoryTabHasThreePagesAndACategoryOpensItsBooks() throws Exception {
        MainActivity main = main(2).get();
        events.await(CategoryResultEvent.class);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.book_list_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Row 0 of a category page is its ad row, so the first category is row 1, showing its name
        // and book count.
        View fantasy = row((RecyclerView) pages(pager).get(0), 1);
        assertEquals("玄幻", text(fantasy, R.id.book_category_subject_name));
        assertEquals("3本", text(fantasy, R.id.book_category_subject_count));
        assertEquals("玄幻", click(main, fantasy).getStringExtra(CategoryBookListActivity.EXTRA_NAME));

        // Moving to the last page makes the pager add its view, which pages() then holds as its
        // last child.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("出版", pager.getAdapter().getPageTitle(2));
        List<View> pages = pages(pager);
        assertEquals("文学", text(row((RecyclerView) pages.get(pages.size() - 1), 1), R.id.book_category_subject_name));
    }

    /**
     * Walks the pages with a page ad as a user does and returns their ad slots once each page has
     * its content: the ranking tab, the shelf, the category tab's first two pages, a category's
     * books, the search and a book's detail.
     */
    private List<ViewGroup> adSlots() throws Exception {
        // Cleared because adSlots runs twice in one test, and the awaits below should be met by
        // this walk's events.
        events.clear();
        MainActivity main = main(1).get();
        RecyclerView shelf = shelfOfAFirstStart(main);
        List<ViewGroup> slots = new ArrayList<>();
        // Slots are taken in this order: ranking page 0's ad, the shelf header's second child, row
        // 0 of two category pages, row 0 of a category's books, row 0 of the search results and
        // the detail ad, seven in all.
        slots.add(pages(main.findViewById(R.id.book_list_pager)).get(0).findViewById(R.id.book_ranking_ad));
        slots.add((ViewGroup) ((ViewGroup) row(shelf, 0)).getChildAt(1));
        main.setCurrentTab(MainTab.TAB_CATEGORY);
        events.await(CategoryResultEvent.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The category fragment is at index 2 of the main screen's fragments.
        CategoryFragment category = (CategoryFragment) main.getSupportFragmentManager().getFragments().get(2);
        List<View> pages = pages(category.getView().findViewById(R.id.book_list_pager));
        slots.add((ViewGroup) row((RecyclerView) pages.get(0), 0));
        slots.add((ViewGroup) row((RecyclerView) pages.get(1), 0));

        // The intent from clicking the first category opens its books screen, whose page is
        // awaited before its row 0 is read.
        Activity books = open(CategoryBookListActivity.class, click(main, row((RecyclerView) pages.get(0), 1))).get();
        events.await(CategoryBookListEvent.class);
        shadowOf(Looper.getMainLooper()).idle();
        slots.add((ViewGroup) row(books.findViewById(R.id.category_book_list_recycler_view), 0));

        Activity search = open(SearchActivity.class, SearchActivity.createIntent(app, false)).get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) search.findViewById(R.id.search_title_bar_edit)).setText("风");
        search.findViewById(R.id.search_title_bar_right_image).performClick();
        slots.add((ViewGroup) row(search.findViewById(R.id.search_result_list), 0));

        // The detail screen is opened with a book id and an author, and its ad slot is read after
        // the book info arrives.
        Activity detail = open(BookDetailActivity.class, new Intent(app, BookDetailActivity.class)
                .putExtra(BookDetailActivity.EXTRA_BOOK_ID, "b1").putExtra(BookDetailActivity.EXTRA_AUTHOR, "风吟")).get();
        events.await(BookInfoEvent.class);
        shadowOf(Looper.getMainLooper()).idle();
        slots.add(detail.findViewById(R.id.book_detail_ad));
        return slots;
    }

    @Test
    public void eachPageShowsItsAdInItsSlotButNotToASubscriber() throws Exception {
        for (ViewGroup slot : adSlots()) {
            // Without a subscription, each slot holds exactly one NativeAdLayout.
            assertEquals(1, slot.getChildCount());
            assertTrue(slot.getChildAt(0) instanceof NativeAdLayout);
        }
        // The second walk opens new screens after the flag is set, and all seven slots must end up
        // empty.
        SubscriptionManager.getInstance().setSubscribedForTest(true);
        for (ViewGroup slot : adSlots()) {
            assertEquals(0, slot.getChildCount());
        }
    }
}
