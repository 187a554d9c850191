/*
 * Shows the category tab as a three-page pager whose pages start empty and are filled when a
 * category result arrives. onCreateView registers the handler, builds one Section per title,
 * attaches the adapter, starts the two header ads when ads are enabled and asks the repository to
 * refresh. The result reaches onCategoriesLoaded through CategoryHandler, which sets the view
 * state and hands each list to its page by index. onDestroyView unregisters the handler and
 * destroys both ad providers, so every view creation is paired with one teardown.
 */
package com.dallalin.bookreader.core.index.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.providers.fb.FBCategory1Provider;
import com.dallalin.bookreader.ad.providers.fb.FBCategory2Provider;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.BaseFragment;
import com.dallalin.bookreader.core.index.adapter.CategoryPagerAdapter;
import com.dallalin.bookreader.core.index.event.CategoryResultEvent;
import com.dallalin.bookreader.core.index.repository.CategoryRepository;
import com.ebooktxt.reader.novel.romance.R;

/**
 * The category tab: a male, a female and a press page, each a grid of categories; a category
 * opens its book list.
 */
public class CategoryFragment extends BaseFragment {

    /**
     * The order here fixes the page indices, 0 male, 1 female, 2 press, which onCategoriesLoaded
     * relies on when it fills the pages.
     */
    private static final int[] PAGE_TITLES = {R.string.main_page_male, R.string.main_page_female, R.string.main_page_press};

    private CategoryPagerAdapter adapter;
    /**
     * Created once with the fragment and registered on each onCreateView; onDestroyView
     * unregisters it, so a recreated view registers it again.
     */
    private final CategoryHandler handler = new CategoryHandler(this);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registered before the request so its result has a receiver.
        handler.register();
        ViewGroup parent = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(R.layout.activity_book_list_pager, parent, false);
        setContentView(content);
        // Sections are keyed by the same index as PAGE_TITLES, so the adapter's page i gets title
        // i.
        SparseArray<CategoryPagerAdapter.Section> sections = new SparseArray<>();
        for (int i = 0; i < PAGE_TITLES.length; i++) {
            CategoryPagerAdapter.Section section = new CategoryPagerAdapter.Section();
            section.title = getString(PAGE_TITLES[i]);
            sections.put(i, section);
        }
        adapter = new CategoryPagerAdapter(this, sections);
        ((ViewPager) content.findViewById(R.id.book_list_pager)).setAdapter(adapter);
        // The ads of the first and second pages' headers.
        if (AdConfig.isAdEnabled()) {
            FBCategory1Provider.INSTANCE.loadAd();
            FBCategory2Provider.INSTANCE.loadAd();
        }
        // Called only after the adapter exists, since a result may reach onCategoriesLoaded and
        // use it.
        reloadData();
        return parent;
    }

    @Override
    protected void reloadData() {
        // State 0 is set while the request runs; the result replaces it with 1 on success or 3 on
        // failure.
        setViewState(0);
        CategoryRepository.getInstance().refresh();
    }

    private void onCategoriesLoaded(CategoryResultEvent event) {
        // A failed result leaves the adapter untouched and only switches the view to state 3, with
        // no message shown.
        if (event.code != 0) {
            setViewState(3);
            return;
        }
        setViewState(1);
        // The indices match the section keys built in onCreateView; each list is passed to the
        // adapter as it came in the event.
        adapter.setSubjects(0, event.maleList);
        adapter.setSubjects(1, event.femaleList);
        adapter.setSubjects(2, event.pressList);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view goes away so a late result cannot reach onCategoriesLoaded
        // and a torn-down adapter.
        handler.unregister();
        FBCategory1Provider.INSTANCE.destroy();
        FBCategory2Provider.INSTANCE.destroy();
        super.onDestroyView();
    }

    /**
     * Static nested class with an explicit fragment reference instead of an inner class's hidden
     * one; it sends category results to onCategoriesLoaded.
     */
    private static class CategoryHandler extends EventHandler {
        private final CategoryFragment mView;

        private CategoryHandler(CategoryFragment fragment) {
            mView = fragment;
        }

        public void onEvent(CategoryResultEvent event) {
            mView.onCategoriesLoaded(event);
        }
    }
}
