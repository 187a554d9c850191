/*
 * Builds a tabbed pager of a category's books from the section list carried in the intent.
 * createIntent stores the name and a copied list of sections; onCreate reads them back, makes one
 * CategoryBookListFragment per section with its major, gender, type, position and title, and hands
 * the fragments to CategoryBookPagerAdapter. The page ad is loaded here for the fragments and
 * destroyed with the page.
 */
package com.dallalin.bookreader.core.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.providers.fb.FBCategoryProvider;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.common.util.BookUtil;
import com.dallalin.bookreader.core.index.adapter.CategoryBookPagerAdapter;
import com.dallalin.bookreader.core.index.domian.CategorySection;
import com.dallalin.bookreader.core.index.fragment.CategoryBookListFragment;
import com.ebooktxt.reader.novel.romance.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The books of a category, a tab for each of its sections (hot, new, finished; press categories
 * have one, and then no tabs show).
 */
public class CategoryBookListActivity extends BaseActivity {

  public static final String EXTRA_NAME = "bundle_category_name";
  public static final String EXTRA_SECTIONS = "bundle_category_sections";

  public CategoryBookListActivity() {
    super("category_book_list");
  }

  @Override
  @SuppressWarnings("unchecked")
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(BookUtil.formatTitle(getIntent().getStringExtra(EXTRA_NAME)));
    setContentView(R.layout.activity_book_list_pager);
    // The page ad, which a tab shows with its books (CategoryBookListFragment).
    if (AdConfig.isAdEnabled()) {
      FBCategoryProvider.INSTANCE.loadAd();
    }
    // The unchecked cast relies on createIntent having stored a list of CategorySection.
    List<CategorySection> sections = (List<CategorySection>) getIntent().getSerializableExtra(EXTRA_SECTIONS);
    List<CategoryBookListFragment> fragments = new ArrayList<>();
    for (int i = 0; i < sections.size(); i++) {
      CategorySection section = sections.get(i);
      CategoryBookListFragment fragment = new CategoryBookListFragment();
      fragment.initParams(section.major, section.gender, section.type, i);
      fragment.setTitleText(section.title);
      fragments.add(fragment);
    }
    ViewPager pager = findViewById(R.id.book_list_pager);
    pager.setAdapter(new CategoryBookPagerAdapter(getSupportFragmentManager(), fragments));
    // Tabs show only for two or more sections; a single section shows as one page without them.
    findViewById(R.id.book_list_tabs).setVisibility(fragments.size() > 1 ? View.VISIBLE : View.GONE);
  }

  @Override
  protected void onDestroy() {
    // The ad provider is one shared instance, destroyed with the page even when ads were off.
    FBCategoryProvider.INSTANCE.destroy();
    super.onDestroy();
  }

  public static Intent createIntent(Context context, String categoryName, List<CategorySection> sections) {
    Intent intent = new Intent(context, CategoryBookListActivity.class);
    intent.putExtra(EXTRA_NAME, categoryName);
    // Copied into an ArrayList because putExtra takes a Serializable and the List type is not one;
    // each CategorySection must be Serializable as well.
    intent.putExtra(EXTRA_SECTIONS, new ArrayList<>(sections));
    return intent;
  }
}
