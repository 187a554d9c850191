/*
 * Shows the ranking tab as a two-page pager, male at index 0 and female at index 1, whose content
 * arrives in three rounds of events. reloadData asks for the page's rankings; on success
 * onRankingsLoaded fills both pages' blocks and starts the cover request, whose answers return one
 * per block keyed by position. A header tap stores its page in pendingSection and asks for the
 * full ranking lists, which onAllRankingsLoaded shows in a dialog. RankingHandler routes all three
 * event types, and onDestroyView unregisters it and destroys the page ad.
 */
package com.dallalin.bookreader.core.index.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.b.a.a.a.c_2;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.providers.fb.FBRankingProvider;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.BaseFragment;
import com.dallalin.bookreader.core.index.activity.RankingBookListActivity;
import com.dallalin.bookreader.core.index.adapter.RankingGenderAdapter;
import com.dallalin.bookreader.core.index.adapter.RankingPagerAdapter;
import com.dallalin.bookreader.core.index.domian.RankingItem;
import com.dallalin.bookreader.core.index.event.RankingItemsResultEvent;
import com.dallalin.bookreader.core.index.event.RankingListResultEvent;
import com.dallalin.bookreader.core.index.event.RankingsResultEvent;
import com.dallalin.bookreader.core.index.repository.RankingRepository;
import com.ebooktxt.reader.novel.romance.R;

import java.util.List;

/**
 * The ranking tab: a male and a female page, each with a header that lists all rankings of its
 * gender and the hot, praise and search blocks with their covers.
 */
public class RankingFragment extends BaseFragment {

    /**
     * Holds both pages' sections; the block setters address a page by index 0 or 1.
     */
    private RankingPagerAdapter adapter;
    private final RankingHandler handler = new RankingHandler(this);
    /**
     * The page whose header asked for all rankings; null while none is asked for.
     */
    private RankingPagerAdapter.RankingSection pendingSection;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registered before the request so its result has a receiver.
        handler.register();
        ViewGroup parent = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(R.layout.activity_book_list_pager, parent, false);
        setContentView(content);
        SparseArray<RankingPagerAdapter.RankingSection> sections = new SparseArray<>();
        // Key and section.index are the same number for each page; the male flag picks which
        // gender's list the header dialog shows.
        sections.put(0, createSection(0, R.string.main_page_male, true));
        sections.put(1, createSection(1, R.string.main_page_female, false));
        adapter = new RankingPagerAdapter(this, sections);
        ((ViewPager) content.findViewById(R.id.book_list_pager)).setAdapter(adapter);
        // The page ad, which the first page shows (RankingPagerAdapter).
        if (AdConfig.isAdEnabled()) {
            FBRankingProvider.INSTANCE.loadAd();
        }
        reloadData();
        return parent;
    }

    /**
     * Builds a page's fixed texts and header action; the lambda captures this section, so a header
     * tap knows which page asked.
     */
    private RankingPagerAdapter.RankingSection createSection(int index, int pageTitle, boolean male) {
        RankingPagerAdapter.RankingSection section = new RankingPagerAdapter.RankingSection();
        section.index = index;
        section.pageTitle = getString(pageTitle);
        section.headerTitle = getString(R.string.book_ranking_all);
        section.headerClickListener = view -> showAllRankings(section);
        section.male = male;
        section.hotLabel = getString(R.string.book_ranking_hot);
        section.praiseLabel = getString(R.string.book_ranking_praise);
        section.searchLabel = getString(R.string.book_ranking_search);
        return section;
    }

    @Override
    protected void reloadData() {
        // State 0 stays until the rankings result; cover results never change the view state.
        setViewState(0);
        RankingRepository.getInstance().refresh();
    }

    /**
     * Positions 1 to 3 are the male page's blocks, 4 to 6 the female page's. The covers are asked
     * for once the rankings, and with them the ids of the blocks, are stored.
     */
    private void onRankingsLoaded(RankingsResultEvent event) {
        // On failure the covers are never requested, since refreshAllRankings is reached only on
        // success.
        if (event.code != 0) {
            setViewState(3);
            return;
        }
        setViewState(1);
        SparseArray<RankingItem> rankings = event.rankings;
        // A missing key in the SparseArray yields null, which is passed to the adapter unchanged.
        adapter.setRankingItems(0, rankings.get(1), rankings.get(2), rankings.get(3));
        adapter.setRankingItems(1, rankings.get(4), rankings.get(5), rankings.get(6));
        RankingRepository.getInstance().refreshAllRankings();
    }

    private void onRankingBooksLoaded(RankingItemsResultEvent event) {
        if (event.code != 0) {
            // A failed cover result is dropped without a state change, leaving that block as it
            // was.
            return;
        }
        // Maps positions back to page and block: position 4 gives page (4-1)/3 = 1 and block
        // (4-1)%3 = 0, the female hot block; position 3 gives page 0 and block 2, the male search
        // block.
        int page = (event.position - 1) / 3;
        switch ((event.position - 1) % 3) {
            case 0:
                adapter.setHotBooks(page, event.books);
                break;
            case 1:
                adapter.setPraiseBooks(page, event.books);
                break;
            // For positions 1 to 6 only remainder 2 reaches here.
            default:
                adapter.setSearchBooks(page, event.books);
                break;
        }
    }

    private void showAllRankings(RankingPagerAdapter.RankingSection section) {
        // A second tap before the answer comes overwrites this, so the later page's gender is
        // shown.
        pendingSection = section;
        RankingRepository.getInstance().refreshRankingLists();
    }

    /**
     * Lists all rankings of the asking page's gender; a ranking opens its book list.
     */
    private void onAllRankingsLoaded(RankingListResultEvent event) {
        // Cleared before the dialog is built, so a later list result with no new tap is ignored by
        // the handler.
        RankingPagerAdapter.RankingSection section = pendingSection;
        pendingSection = null;
        List<RankingItem> rankings = section.male ? event.maleRankings : event.femaleRankings;
        // No dialog when that gender's list is absent or the fragment has no activity;
        // pendingSection is already cleared either way.
        if (rankings == null || activity == null) {
            return;
        }
        RecyclerView list = new RecyclerView(activity);
        // The rankings appear in two columns inside the dialog.
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        RankingGenderAdapter genderAdapter = new RankingGenderAdapter();
        genderAdapter.a(rankings);
        list.setAdapter(genderAdapter);
        // show() returns the dialog, which the click lambda below captures so it can dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(section.pageTitle).setView(list).show();
        genderAdapter.a((c_2.d) (rankingAdapter, view, position) -> {
            RankingItem item = (RankingItem) rankingAdapter.g(position);
            // Dismissed before the book list starts, so the dialog does not remain over the tab
            // when the user comes back.
            dialog.dismiss();
            startActivity(RankingBookListActivity.createIntent(activity, item.shortTitle, item.bookListSubjectList));
        });
    }

    @Override
    public void onDestroyView() {
        handler.unregister();
        // Only the one page ad loaded in onCreateView is destroyed here.
        FBRankingProvider.INSTANCE.destroy();
        super.onDestroyView();
    }

    /**
     * Routes each of the three result types to its own method on the fragment, with an explicit
     * reference instead of an inner class's hidden one.
     */
    private static class RankingHandler extends EventHandler {
        private final RankingFragment mView;

        private RankingHandler(RankingFragment fragment) {
            mView = fragment;
        }

        public void onEvent(RankingsResultEvent event) {
            mView.onRankingsLoaded(event);
        }

        public void onEvent(RankingItemsResultEvent event) {
            mView.onRankingBooksLoaded(event);
        }

        /**
         * Other screens may ask for all rankings too; only an answer to the header is shown.
         */
        public void onEvent(RankingListResultEvent event) {
            if (mView.pendingSection != null) {
                mView.onAllRankingsLoaded(event);
            }
        }
    }
}
