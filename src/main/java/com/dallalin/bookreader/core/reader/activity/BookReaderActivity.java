/*
 * Shows a book one chapter at a time. onCreate reads the BookBrief extra, restores the last
 * chapter and asks BookInfoService for the chapter list. That list comes back as a ChapterEvent
 * through ReaderHandler to onChaptersLoaded or onChaptersFailed, then openChapters. openChapter
 * shows the chapter's file if it exists; otherwise it asks ContentFetcher for it and waits for a
 * matching FetchResult or the timeout, and it also prefetches the next chapter and rebuilds the
 * catalog. ReaderSettings holds the style and window options that the panel buttons change and
 * applyStyle and applyWindow apply. One Handler carries the fetch-timeout, auto-turn and screen-on
 * runnables, and onDestroy drops all of them.
 */
package com.dallalin.bookreader.core.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.b.a.a.a.c_2;
import com.dallalin.bookreader.ad.wrappers.ReaderAdHalfProviderWrapper;
import com.dallalin.bookreader.ad.wrappers.ReaderAdWrapper;
import com.dallalin.bookreader.ad.wrappers.ReaderNativeAdWrapper;
import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.common.util.BookUtil;
import com.dallalin.bookreader.common.util.DateFormatter;
import com.dallalin.bookreader.common.util.ToastUtils;
import com.dallalin.bookreader.core.index.activity.BookApiAndSourceListActivity;
import com.dallalin.bookreader.core.index.activity.BookCatalogActivity;
import com.dallalin.bookreader.core.index.data.db.BookInfo;
import com.dallalin.bookreader.core.index.domian.SourceEntityHolder;
import com.dallalin.bookreader.core.index.event.ChapterEvent;
import com.dallalin.bookreader.core.index.repository.BookInfoService;
import com.dallalin.bookreader.core.index.repository.BookshelfService;
import com.dallalin.bookreader.core.index.response.BookSourceDetail;
import com.dallalin.bookreader.core.reader.adapter.BookmarkAdapter;
import com.dallalin.bookreader.core.reader.adapter.CatalogAdapter;
import com.dallalin.bookreader.core.reader.data.db.ReaderChapter;
import com.dallalin.bookreader.core.reader.data.model.Bookmark;
import com.dallalin.bookreader.core.reader.enmus.LineSpacing;
import com.dallalin.bookreader.core.reader.enmus.ScreenOnType;
import com.dallalin.bookreader.core.reader.event.FetchResult;
import com.dallalin.bookreader.core.reader.manager.ContentFetcher;
import com.dallalin.bookreader.core.reader.manager.ReaderSettings;
import com.dallalin.bookreader.core.reader.page.BookBrief;
import com.dallalin.bookreader.core.reader.page.PageItem;
import com.dallalin.bookreader.core.reader.page.PageStyle;
import com.dallalin.bookreader.core.reader.utils.BookFileUtils;
import com.dallalin.bookreader.core.reader.utils.IoUtils;
import com.dallalin.bookreader.core.setting.alarm.HistoryManager;
import com.ebooktxt.reader.novel.romance.R;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * The reader: the chapter list of the book's source (or, without the server, the one kept of the
 * book), the text of one chapter at a time (the next one fetched ahead) from the chapter last
 * shown on, styled and shown as ReaderSettings keeps it; the catalog and bookmark drawers, change
 * of source, adding the book to the shelf; the reader's native and half-page ads with each
 * chapter, and its interstitial (or else its video ad) at chapter turns.
 */
public class BookReaderActivity extends BaseActivity {

    /**
     * Key of the Serializable BookBrief that createIntent puts and onCreate reads; every later
     * step dereferences book, so the extra is required.
     */
    public static final String EXTRA_TXT_BOOK = "bundle_txt_book";
    /**
     * Request code of the source picker; onActivityResult ignores results with any other code.
     */
    private static final int REQUEST_SOURCE = 1;
    /**
     * A chapter that fails shows the error state once ContentFetcher tells of it; one that has not
     * come by then shows it too.
     */
    private static final long FETCH_TIMEOUT = 20000;
    /**
     * Step of the text size buttons, and also how much larger the chapter title is than the text,
     * e.g. text size 18 gives a title of 20.
     */
    private static final int TEXT_SIZE_STEP = 2;
    /**
     * changeTextSize keeps the size within these bounds, e.g. 28 plus 2 is 30, and 30 plus 2 stays
     * 30.
     */
    private static final int MIN_TEXT_SIZE = 12;
    private static final int MAX_TEXT_SIZE = 30;
    /**
     * Number of characters of trimmed chapter text kept as a bookmark's preview.
     */
    private static final int BOOKMARK_CONTENT_LENGTH = 40;
    /**
     * Brightness is a percentage that applyWindow divides by 100, so the buttons never go below
     * 10, which is 0.1 of full brightness.
     */
    private static final int BRIGHTNESS_STEP = 10;
    private static final int MIN_BRIGHTNESS = 10;
    private static final int MAX_BRIGHTNESS = 100;
    /**
     * Auto-turn intervals in seconds, in ascending order; the interval button steps through them
     * and wraps from 60 back to 5.
     */
    private static final int[] AUTO_FLIP_TIMES = {5, 10, 20, 30, 60};
    /**
     * Indexed by PageStyle ordinal, so it must list one color per PageStyle value, in the same
     * order.
     */
    private static final int[] BACKGROUNDS = {R.color.reader_bg_0, R.color.reader_bg_1, R.color.reader_bg_2,
            R.color.reader_bg_3, R.color.reader_bg_4};

    private final ReaderSettings settings = ReaderSettings.getInstance();
    /**
     * All timed runnables post to this one Handler, so removeCallbacks with the same Runnable
     * instance cancels a pending one, and onDestroy clears them all at once.
     */
    private final Handler handler = new Handler();
    /**
     * Posted when a fetch starts and removed when any chapter shows or another one opens, so a
     * late timeout never replaces a chapter that did show.
     */
    private final Runnable fetchTimeout = () -> setPageState(3);
    /**
     * Clears only the keep-on flag, so the system's own screen timeout applies again; keepScreenOn
     * posts it.
     */
    private final Runnable screenOnTimeout = () -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    /**
     * Registered in onCreate and unregistered first thing in onDestroy, so events reach the
     * activity only while it exists.
     */
    private final ReaderHandler eventHandler = new ReaderHandler(this);
    private BookBrief book;
    /**
     * Null while the chapter list loads.
     */
    private List<BookSourceDetail.ChapterItem> chapters;
    /**
     * The content type and locator of the source, passed with every fetch to ContentFetcher; they
     * come from the loaded source or, offline, from the book.
     */
    private String ruleType;
    private String rule;
    /**
     * The chapter shown, or the one to open once the chapter list has loaded.
     */
    private int chapterIndex;
    /**
     * True while the catalog lists the last chapter first; showCatalog and reverseCatalog both
     * follow it.
     */
    private boolean reversed;
    /**
     * Automatic turning, on only while the reader is open.
     */
    private boolean autoFlipping;
    /**
     * Reads chapterIndex when it runs; at the last chapter turnTo does nothing, and since no
     * chapter shows, nothing reschedules it.
     */
    private final Runnable autoFlip = () -> turnTo(chapterIndex + 1);
    private DrawerLayout drawer;
    private ScrollView scrollView;
    private TextView titleView;
    private TextView textView;
    private View settingsPanel;
    private TextView sortView;
    private CatalogAdapter catalogAdapter;
    private BookmarkAdapter bookmarkAdapter;

    public BookReaderActivity() {
        super("book_reader");
    }

    /**
     * Builds the only intent that onCreate accepts, since onCreate reads the book from this extra.
     */
    public static Intent createIntent(Context context, BookBrief book) {
        Intent intent = new Intent(context, BookReaderActivity.class);
        intent.putExtra(EXTRA_TXT_BOOK, book);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        book = (BookBrief) getIntent().getSerializableExtra(EXTRA_TXT_BOOK);
        eventHandler.register();
        setContentView(R.layout.activity_book_reader);
        setTitle(book.title);
        // initViews needs book for the shelf button and the bookmarks, and the views must exist
        // before applyStyle and applyWindow touch them.
        initViews();
        applyStyle();
        applyWindow();
        // Read before loadChapters, so openChapters can reopen this chapter once the list arrives.
        chapterIndex = settings.getReadConfig().getLastChapter(book.id);
        clearUpdateMark();
        HistoryManager.getInstance().addHistory(book);
        // Loaded now so that turnTo can show them at the first chapter turn.
        ReaderAdWrapper.INSTANCE.loadInterstitialAd(this);
        ReaderAdWrapper.INSTANCE.loadVideoAd(this);
        // Preloads the chapter ads so that showChapterAds has them for the first chapter.
        loadChapterAds();
        loadChapters();
    }

    private void initViews() {
        drawer = findViewById(R.id.book_reader_drawer);
        scrollView = findViewById(R.id.book_reader_scroll);
        titleView = findViewById(R.id.book_reader_chapter_title);
        textView = findViewById(R.id.book_reader_text);
        settingsPanel = findViewById(R.id.book_reader_settings);
        sortView = findViewById(R.id.book_reader_drawer_catalog_sort);
        // The add button shows only for books not yet on the shelf; addToBookshelf hides it again.
        findViewById(R.id.book_reader_add).setVisibility(book.isCollected ? View.GONE : View.VISIBLE);

        // Both turns go through turnTo, which ignores indexes outside the list and shows the turn
        // ad.
        findViewById(R.id.book_reader_prev).setOnClickListener(view -> turnTo(chapterIndex - 1));
        findViewById(R.id.book_reader_next).setOnClickListener(view -> turnTo(chapterIndex + 1));
        findViewById(R.id.book_reader_catalog).setOnClickListener(view -> drawer.openDrawer(GravityCompat.START));
        findViewById(R.id.book_reader_bookmark).setOnClickListener(view -> drawer.openDrawer(GravityCompat.END));
        findViewById(R.id.book_reader_setting).setOnClickListener(view -> settingsPanel.setVisibility(
                settingsPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById(R.id.book_reader_text_smaller).setOnClickListener(view -> changeTextSize(-TEXT_SIZE_STEP));
        findViewById(R.id.book_reader_text_larger).setOnClickListener(view -> changeTextSize(TEXT_SIZE_STEP));
        findViewById(R.id.book_reader_spacing).setOnClickListener(view -> {
            LineSpacing[] values = LineSpacing.values();
            // Steps to the next LineSpacing value, wrapping from the last back to the first; the
            // background and screen-on buttons cycle the same way.
            settings.setLineSpacing(values[(settings.getLineSpacing().ordinal() + 1) % values.length]);
            applyStyle();
        });
        findViewById(R.id.book_reader_background).setOnClickListener(view -> {
            PageStyle[] values = PageStyle.values();
            settings.setBackground(values[(settings.getBackground().ordinal() + 1) % values.length]);
            applyStyle();
        });
        findViewById(R.id.book_reader_night).setOnClickListener(view -> {
            settings.setNightMode(!settings.isNightMode());
            applyStyle();
        });
        findViewById(R.id.book_reader_brightness_down).setOnClickListener(view -> changeBrightness(-BRIGHTNESS_STEP));
        findViewById(R.id.book_reader_brightness_up).setOnClickListener(view -> changeBrightness(BRIGHTNESS_STEP));
        findViewById(R.id.book_reader_brightness_auto).setOnClickListener(view -> {
            settings.setBrightnessAuto(!settings.isBrightnessAuto());
            applyWindow();
        });
        findViewById(R.id.book_reader_eye_protection).setOnClickListener(view -> {
            settings.setEyeProtection(!settings.isEyeProtection());
            applyWindow();
        });
        findViewById(R.id.book_reader_volume_turn).setOnClickListener(view -> {
            settings.setVolumeTurnPage(!settings.isVolumeTurnPage());
            applyWindow();
        });
        findViewById(R.id.book_reader_full_screen).setOnClickListener(view -> {
            settings.setFullScreen(!settings.isFullScreen());
            applyWindow();
        });
        findViewById(R.id.book_reader_landscape).setOnClickListener(view -> {
            settings.setLandscape(!settings.isLandscape());
            applyWindow();
        });
        findViewById(R.id.book_reader_screen_on).setOnClickListener(view -> {
            ScreenOnType[] values = ScreenOnType.values();
            settings.setScreenOnType(values[(settings.getScreenOnType().ordinal() + 1) % values.length]);
            applyWindow();
        });
        findViewById(R.id.book_reader_auto_flip).setOnClickListener(view -> {
            // Toggles auto-turn; scheduleAutoFlip posts the runnable when it is on and cancels it
            // when off, then applyWindow recolors the switch.
            autoFlipping = !autoFlipping;
            scheduleAutoFlip();
            applyWindow();
        });
        findViewById(R.id.book_reader_auto_flip_time).setOnClickListener(view -> {
            int time = AUTO_FLIP_TIMES[0];
            // Picks the smallest interval above the current one. From 10 the loop sets 60, 30, 20
            // and stops at 10, giving 20. From 60 it stops at once and time stays 5, wrapping
            // around. A value not in the list, such as 7, gives 10.
            for (int i = AUTO_FLIP_TIMES.length - 1; i >= 0 && AUTO_FLIP_TIMES[i] > settings.getAutoFlipTime(); i--) {
                time = AUTO_FLIP_TIMES[i];
            }
            settings.setAutoFlipTime(time);
            scheduleAutoFlip();
            applyWindow();
        });
        // The picked source comes back through onActivityResult with REQUEST_SOURCE.
        findViewById(R.id.book_reader_source).setOnClickListener(view -> startActivityForResult(
                BookApiAndSourceListActivity.createIntent(this, book), REQUEST_SOURCE));
        findViewById(R.id.book_reader_add).setOnClickListener(view -> addToBookshelf(view));
        sortView.setOnClickListener(view -> reverseCatalog());
        findViewById(R.id.book_reader_drawer_bookmark_add).setOnClickListener(view -> addBookmark());

        catalogAdapter = new CatalogAdapter();
        catalogAdapter.setColors(color(R.color.load_txt_color_9), color(R.color.common_blue),
                color(R.color.load_txt_color_3), color(R.color.reader_divider));
        catalogAdapter.a((c_2.d) (adapter, view, position) -> {
            // A catalog row tap closes the drawers and maps the row position through
            // getReversedPosition to the chapter index, because the rows may be listed last first.
            drawer.closeDrawers();
            openChapter(catalogAdapter.getReversedPosition(position));
        });
        bookmarkAdapter = new BookmarkAdapter();
        bookmarkAdapter.setColors(color(R.color.load_txt_color_6), color(R.color.load_txt_color_3),
                color(R.color.common_blue), color(R.color.reader_divider));
        bookmarkAdapter.a((c_2.d) (adapter, view, position) -> openBookmark((Bookmark) adapter.g(position)));
        initList(R.id.book_reader_drawer_catalog_list, catalogAdapter);
        initList(R.id.book_reader_drawer_bookmark_list, bookmarkAdapter);
        // The bookmark list is filled once here and again after each addBookmark.
        bookmarkAdapter.a(settings.getBookmarks().getBookmarks(book.id));
    }

    private void initList(int id, RecyclerView.Adapter adapter) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    private int color(int id) {
        return getResources().getColor(id);
    }

    /**
     * Text size, line spacing, background and night mode as ReaderSettings keeps them.
     */
    private void applyStyle() {
        boolean night = settings.isNightMode();
        // Night mode overrides the chosen background and text color; leaving it restores them,
        // since both are read from settings on every call.
        findViewById(R.id.book_reader_content).setBackgroundColor(color(night
                ? R.color.reader_night_bg : BACKGROUNDS[settings.getBackground().ordinal()]));
        int textColor = color(night ? R.color.reader_night_text : R.color.reader_text);
        titleView.setTextColor(textColor);
        titleView.setTextSize(settings.getTextSize() + TEXT_SIZE_STEP);
        textView.setTextColor(textColor);
        textView.setTextSize(settings.getTextSize());
        // The spacing value is added as extra space between lines, with the multiplier kept at 1.
        textView.setLineSpacing(settings.getLineSpacing().spacing, 1f);
    }

    private void changeTextSize(int step) {
        settings.setTextSize(Math.max(MIN_TEXT_SIZE, Math.min(MAX_TEXT_SIZE, settings.getTextSize() + step)));
        applyStyle();
    }

    /**
     * Brightness, eye protection, full screen, landscape and keeping the screen on as
     * ReaderSettings keeps them; the panel's buttons show which are on.
     */
    private void applyWindow() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Auto hands brightness back to the system; otherwise the stored percentage becomes a
        // fraction from 0 to 1, e.g. 50 gives 0.5.
        attributes.screenBrightness = settings.isBrightnessAuto()
                ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : settings.getBrightness() / 100f;
        getWindow().setAttributes(attributes);
        // The eye-protection tint is drawn over the scroll view as its foreground; null removes
        // it.
        scrollView.setForeground(settings.isEyeProtection() ? new ColorDrawable(color(R.color.reader_eye_protection)) : null);
        // With the flag also passed as the mask, a value of 0 clears full screen, so each call
        // sets the window to match the setting.
        getWindow().setFlags(settings.isFullScreen() ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Unspecified hands orientation back to the system instead of forcing portrait.
        setRequestedOrientation(settings.isLandscape()
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Called here as well, so a change of ScreenOnType takes effect at once.
        keepScreenOn();
        showSwitch(R.id.book_reader_brightness_auto, settings.isBrightnessAuto());
        showSwitch(R.id.book_reader_eye_protection, settings.isEyeProtection());
        showSwitch(R.id.book_reader_volume_turn, settings.isVolumeTurnPage());
        showSwitch(R.id.book_reader_full_screen, settings.isFullScreen());
        showSwitch(R.id.book_reader_landscape, settings.isLandscape());
        showSwitch(R.id.book_reader_auto_flip, autoFlipping);
        ((TextView) findViewById(R.id.book_reader_screen_on)).setText(getString(R.string.book_reader_screen_on,
                getResources().getStringArray(R.array.book_reader_screen_on_types)[settings.getScreenOnType().ordinal()]));
        ((TextView) findViewById(R.id.book_reader_auto_flip_time)).setText(
                getString(R.string.book_reader_auto_flip_time, settings.getAutoFlipTime()));
    }

    private void showSwitch(int id, boolean on) {
        ((TextView) findViewById(id)).setTextColor(color(on ? R.color.common_blue : R.color.load_txt_color_3));
    }

    private void changeBrightness(int step) {
        // Any manual step turns auto brightness off; otherwise applyWindow would ignore the new
        // value.
        settings.setBrightnessAuto(false);
        settings.setBrightness(Math.max(MIN_BRIGHTNESS, Math.min(MAX_BRIGHTNESS, settings.getBrightness() + step)));
        applyWindow();
    }

    /**
     * Keeps the screen on as ScreenOnType says: as the system sets it, always, or for its minutes
     * since the reader was last touched.
     */
    private void keepScreenOn() {
        // Drops the pending timeout first, so each touch restarts the countdown instead of adding
        // another one.
        handler.removeCallbacks(screenOnTimeout);
        ScreenOnType type = settings.getScreenOnType();
        getWindow().setFlags(type == ScreenOnType.SYSTEM ? 0 : WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (type.time > 0) {
            // type.time is in minutes, e.g. 5 gives 300000 ms until screenOnTimeout clears the
            // flag.
            handler.postDelayed(screenOnTimeout, type.time * 60000L);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key press restarts the screen-on countdown.
        keepScreenOn();
    }

    /**
     * While automatic turning is on, the next chapter comes the interval after a chapter shows.
     */
    private void scheduleAutoFlip() {
        // Cancels any pending turn first, so each shown chapter gets the full interval, e.g. 10
        // seconds is 10000 ms.
        handler.removeCallbacks(autoFlip);
        if (autoFlipping) {
            handler.postDelayed(autoFlip, settings.getAutoFlipTime() * 1000L);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys turn chapters only when the setting is on; returning true keeps them from
        // changing the volume.
        if (settings.isVolumeTurnPage()
                && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            turnTo(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? chapterIndex + 1 : chapterIndex - 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opening a shelf book clears its update mark, for its row on the shelf and the next update
     * check.
     */
    private void clearUpdateMark() {
        BookInfo shelved = BookshelfService.getInstance().getBook(book.id);
        if (shelved != null && shelved.isUpdate) {
            shelved.isUpdate = false;
            BookshelfService.getInstance().saveBook(2, shelved);
        }
    }

    private void loadChapters() {
        // Shows the loading state; the list arrives later as a ChapterEvent, which ReaderHandler
        // passes to onChaptersLoaded or onChaptersFailed.
        setPageState(0);
        BookInfoService.getInstance().requestBookSource(book.id, book.custBookSourceId, book.isCollected);
    }

    private void onChaptersLoaded(BookSourceDetail source) {
        // The rule comes with the source, as the book keeps it only once its shelf entry has it.
        chapters = source.chapters;
        ruleType = source.contentType;
        rule = source.getContentLocator();
        // Kept on the book because onChaptersFailed reads the rule from there.
        book.custBookSourceId = source._id;
        book.custBookSourceType = ruleType;
        book.custBookCrawlerInfo = rule;
        openChapters();
    }

    /**
     * Without the server, the chapter list that BookInfoService keeps of the book, read by the
     * rule that the book keeps; the chapters saved in their files show as they do online.
     */
    private void onChaptersFailed() {
        List<ReaderChapter> stored = settings.getReadState().getChapters(book.id);
        // With nothing kept either, the page shows the error state; chapters stays null, so
        // onRetry asks for the list again.
        if (stored.isEmpty()) {
            setPageState(3);
            return;
        }
        // Only title and link are rebuilt, which is all that openChapter, showCatalog and the
        // fetch read.
        chapters = new ArrayList<>();
        for (ReaderChapter chapter : stored) {
            BookSourceDetail.ChapterItem item = new BookSourceDetail.ChapterItem();
            item.title = chapter.title;
            item.link = chapter.link;
            chapters.add(item);
        }
        ruleType = book.custBookSourceType;
        rule = book.custBookCrawlerInfo;
        openChapters();
    }

    private void openChapters() {
        // An empty list shows the empty state and no chapter opens.
        if (chapters.isEmpty()) {
            setPageState(2);
        } else {
            // The saved index can be past the end of a shorter list, e.g. last chapter 120 in a
            // list of 100 opens index 99.
            openChapter(Math.min(chapterIndex, chapters.size() - 1));
        }
    }

    /**
     * A turn to the previous or next chapter, where the reader's interstitial shows, or the video
     * ad when no interstitial is ready.
     */
    private void turnTo(int index) {
        // Out-of-range turns, such as next on the last chapter, do nothing and show no ad; a null
        // list means it is still loading.
        if (chapters != null && index >= 0 && index < chapters.size()) {
            openChapter(index);
            // The ad shows after the chapter opens, so the fetch is already under way behind it.
            if (!ReaderAdWrapper.INSTANCE.showInterstitialAd(this)) {
                ReaderAdWrapper.INSTANCE.showVideoAd(this);
            }
        }
    }

    private void openChapter(int index) {
        // A previous chapter's pending timeout must not fire against this one.
        handler.removeCallbacks(fetchTimeout);
        chapterIndex = index;
        BookSourceDetail.ChapterItem chapter = chapters.get(index);
        // Marked read as soon as it opens, even before its text has come; showCatalog reads these
        // marks.
        settings.getReadConfig().addReadChapter(book.id, chapter.title);
        if (!showChapter()) {
            setPageState(0);
            // Fetched with false, while the prefetch below uses true; ReaderHandler shows the
            // chapter when a FetchResult with this book and title arrives, or fetchTimeout shows
            // the error.
            ContentFetcher.getInstance().fetchContentAsync(book.id, chapter.title, chapter.link, ruleType, rule, false);
            handler.postDelayed(fetchTimeout, FETCH_TIMEOUT);
        }
        // Prefetches the next chapter when its file is missing, so a turn usually finds it already
        // saved; its FetchResult matches no current title and is ignored.
        if (index + 1 < chapters.size()) {
            BookSourceDetail.ChapterItem next = chapters.get(index + 1);
            if (!BookFileUtils.getChapterFile(book.id, next.title).exists()) {
                ContentFetcher.getInstance().fetchContentAsync(book.id, next.title, next.link, ruleType, rule, true);
            }
        }
        // Rebuilt on every open, so the highlight and the read marks follow the chapter.
        showCatalog();
    }

    /**
     * Shows the current chapter from its file; false when it has not been fetched yet.
     */
    private boolean showChapter() {
        BookSourceDetail.ChapterItem chapter = chapters.get(chapterIndex);
        File file = BookFileUtils.getChapterFile(book.id, chapter.title);
        // Files are found by book id and title only, which is why onActivityResult deletes them on
        // a change of source.
        if (!file.exists()) {
            return false;
        }
        // A chapter that arrives in time cancels the error timeout.
        handler.removeCallbacks(fetchTimeout);
        titleView.setText(chapter.getTitle());
        textView.setText(BookUtil.formatTitle(read(file)));
        // Each chapter starts scrolled to the top.
        scrollView.scrollTo(0, 0);
        setPageState(1);
        // Saved only once the text shows, so a chapter that never loads is not the one reopened
        // next time.
        settings.getReadConfig().setLastChapter(book.id, chapterIndex);
        // Restarts the auto-turn interval from the moment this chapter shows.
        scheduleAutoFlip();
        showChapterAds();
        return true;
    }

    /**
     * Loads the native and half-page ads for the next chapter shown.
     */
    private void loadChapterAds() {
        ReaderNativeAdWrapper.INSTANCE.loadNativeAd(this, findViewById(R.id.book_reader_native_ad));
        ReaderAdHalfProviderWrapper.INSTANCE.loadHalfAd(this, findViewById(R.id.book_reader_half_ad));
    }

    /**
     * The native ad before the chapter's text and the half-page ad after it; a show takes its
     * ad, so the next ones load. An ad that has not loaded leaves its slot as it was.
     */
    private void showChapterAds() {
        ReaderNativeAdWrapper.INSTANCE.loadNativeAdWithFlag(this, findViewById(R.id.book_reader_native_ad), false);
        ReaderAdHalfProviderWrapper.INSTANCE.loadHalfAdAt(this, findViewById(R.id.book_reader_half_ad), 0, false);
        // Loads replacements right after showing, ready for the next chapter.
        loadChapterAds();
    }

    /**
     * Reads a chapter file in the charset that ReaderSettings.saveChapter writes it in.
     */
    private static String read(File file) {
        StringBuilder text = new StringBuilder();
        Reader reader = null;
        try {
            reader = new FileReader(file);
            char[] buffer = new char[4096];
            // read returns -1 at the end, which ends the loop; the text read before an IOException
            // is still returned.
            for (int count; (count = reader.read(buffer)) > 0; ) {
                text.append(buffer, 0, count);
            }
        } catch (IOException e) {
            KLog.e(e);
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return text.toString();
    }

    private void showCatalog() {
        // Read marks are keyed by title, so chapters with the same title share one mark.
        Set<String> read = settings.getReadConfig().getReadChapters(book.id);
        List<PageItem> items = new ArrayList<>();
        for (BookSourceDetail.ChapterItem chapter : chapters) {
            items.add(new PageItem(chapter.title, read.contains(chapter.title)));
        }
        // Built in order and reversed as a whole, matching what reverseCatalog does to the rows
        // already shown.
        if (reversed) {
            Collections.reverse(items);
        }
        catalogAdapter.setSelectedPosition(chapterIndex);
        catalogAdapter.a(items);
    }

    private void reverseCatalog() {
        // Flips the rows already shown instead of rebuilding them; showCatalog follows the flag on
        // the next open.
        reversed = !reversed;
        catalogAdapter.setReversed(reversed);
        Collections.reverse(catalogAdapter.q());
        catalogAdapter.notifyDataSetChanged();
        // The label names the order a tap would switch to.
        sortView.setText(reversed ? R.string.book_reader_catalog_asc : R.string.book_reader_catalog_desc);
    }

    private void addBookmark() {
        // There is nothing to mark while the list loads.
        if (chapters == null) {
            return;
        }
        String text = textView.getText().toString().trim();
        Bookmark bookmark = new Bookmark();
        bookmark.bookId = book.id;
        bookmark.title = chapters.get(chapterIndex).title;
        // Trimmed, then cut to 40 characters; e.g. a text of 25 characters is kept whole.
        bookmark.content = text.substring(0, Math.min(text.length(), BOOKMARK_CONTENT_LENGTH));
        bookmark.dateTime = DateFormatter.format(new Date(), "yyyy-MM-dd HH:mm");
        settings.getBookmarks().save(bookmark);
        // Reloads the whole list so that the new mark appears.
        bookmarkAdapter.a(settings.getBookmarks().getBookmarks(book.id));
    }

    private void openBookmark(Bookmark bookmark) {
        drawer.closeDrawers();
        // The first chapter whose title matches by BookFileUtils.isSameTitle opens; with no match
        // or no list, only the drawers close.
        for (int i = 0; chapters != null && i < chapters.size(); i++) {
            if (BookFileUtils.isSameTitle(chapters.get(i).title, bookmark.title)) {
                openChapter(i);
                return;
            }
        }
    }

    private void addToBookshelf(View button) {
        settings.addToBookshelf(book);
        // The flag on book is what loadChapters sends with the request for the source.
        book.isCollected = true;
        button.setVisibility(View.GONE);
        ToastUtils.show(R.string.book_reader_added);
    }

    @Override
    protected void onRetry() {
        // Before the list has loaded, a retry asks for it again; after that, it refetches the
        // current chapter.
        if (chapters == null) {
            loadChapters();
        } else {
            openChapter(chapterIndex);
        }
    }

    /**
     * A source picked in BookApiAndSourceListActivity and BookCatalogActivity: the book reads
     * from it from the picked chapter on, and its shelf entry keeps it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results leave the reader as it was.
        if (requestCode != REQUEST_SOURCE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        SourceEntityHolder source = (SourceEntityHolder) data.getSerializableExtra(
                BookApiAndSourceListActivity.EXTRA_API_SOURCE_ITEM);
        BookCatalogActivity.BookSourceSnapshot snapshot = (BookCatalogActivity.BookSourceSnapshot) data
                .getSerializableExtra(BookCatalogActivity.EXTRA_SOURCE_SNAPSHOT);
        // Both extras are needed: the source entity for the shelf and the snapshot for the rule.
        if (source == null || snapshot == null) {
            return;
        }
        BookshelfService.getInstance().bindCustomSource(book.id, source.sourceEntity, snapshot);
        book.custBookSourceId = snapshot._id;
        book.custBookSourceType = snapshot.contentType;
        book.custBookCrawlerInfo = snapshot.getContentLocator();
        // The saved chapter files came from the old source and would be shown by title, so they
        // are deleted.
        BookFileUtils.deleteChapters(book.id);
        // Null lets ReaderHandler accept the new ChapterEvent, which it ignores while a list is
        // set.
        chapters = null;
        // The chapter picked in the catalog, or 0; openChapters clamps it to the new list.
        chapterIndex = data.getIntExtra(BookCatalogActivity.EXTRA_CATALOG_INDEX, 0);
        loadChapters();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReaderAdWrapper.INSTANCE.resumeVideoAd(this);
    }

    @Override
    protected void onPause() {
        // The video ad pauses and resumes with the activity.
        ReaderAdWrapper.INSTANCE.pauseVideoAd(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Events stop first, then all pending runnables, so neither a fetch result nor a timer
        // touches the views after this.
        eventHandler.unregister();
        handler.removeCallbacksAndMessages(null);
        ReaderAdWrapper.INSTANCE.releaseInterstitialAd(this);
        ReaderAdWrapper.INSTANCE.destroyVideoAd(this);
        ReaderNativeAdWrapper.INSTANCE.destroyNativeAd();
        ReaderAdHalfProviderWrapper.INSTANCE.destroyHalfAd();
        super.onDestroy();
    }

    private static class ReaderHandler extends EventHandler {

        private final BookReaderActivity mView;

        private ReaderHandler(BookReaderActivity view) {
            mView = view;
        }

        /**
         * Only while the reader waits for its chapter list; the catalog screen loads others.
         */
        public void onEvent(ChapterEvent event) {
            if (mView.chapters != null) {
                return;
            }
            // Code 0 is success; any other code falls back to the chapters kept offline.
            if (event.code == 0) {
                mView.onChaptersLoaded(event.bookSource);
            } else {
                mView.onChaptersFailed();
            }
        }

        public void onEvent(FetchResult result) {
            // Only a result for this book and the chapter now shown counts; the prefetched next
            // chapter's result is dropped here, and its file is read when that chapter is opened.
            if (mView.chapters != null && mView.book.id.equals(result.bookId)
                    && mView.chapters.get(mView.chapterIndex).title.equals(result.chapterTitle)) {
                // A nonzero status is a failure and shows the error state at once rather than at
                // the timeout.
                if (result.status != 0) {
                    mView.setPageState(3);
                } else {
                    mView.showChapter();
                }
            }
        }
    }
}
