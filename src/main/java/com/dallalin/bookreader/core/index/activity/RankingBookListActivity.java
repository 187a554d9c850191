/*
 * Builds a tabbed pager of one ranking's books from the subjects carried in the intent:
 * createIntent stores the title and a copied list of subjects, and onCreate makes one
 * RankingBookListFragment per subject through newInstance and hands them to
 * RankingBookPagerAdapter. No page ad is loaded here.
 */
package com.dallalin.bookreader.core.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.common.util.BookUtil;
import com.dallalin.bookreader.core.index.adapter.RankingBookPagerAdapter;
import com.dallalin.bookreader.core.index.domian.RankingSubject;
import com.dallalin.bookreader.core.index.fragment.RankingBookListFragment;
import com.ebooktxt.reader.novel.romance.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The books of a ranking, a tab for each of its subjects (total, month, week; a ranking with one
 * subject shows no tabs).
 */
public class RankingBookListActivity extends BaseActivity {

  public static final String EXTRA_TITLE = "bundle_ranking_title";
  public static final String EXTRA_SUBJECTS = "bundle_ranking_subjects";

  public RankingBookListActivity() {
    super("ranking_book_list");
  }

  @Override
  @SuppressWarnings("unchecked")
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(BookUtil.formatTitle(getIntent().getStringExtra(EXTRA_TITLE)));
    setContentView(R.layout.activity_book_list_pager);
    List<RankingBookListFragment> fragments = new ArrayList<>();
    // The unchecked cast relies on createIntent having stored a list of RankingSubject.
    for (RankingSubject subject : (List<RankingSubject>) getIntent().getSerializableExtra(EXTRA_SUBJECTS)) {
      fragments.add(RankingBookListFragment.newInstance(subject));
    }
    ViewPager pager = findViewById(R.id.book_list_pager);
    pager.setAdapter(new RankingBookPagerAdapter(getSupportFragmentManager(), fragments));
    findViewById(R.id.book_list_tabs).setVisibility(fragments.size() > 1 ? View.VISIBLE : View.GONE);
  }

  public static Intent createIntent(Context context, String shortTitle, List<RankingSubject> subjects) {
    Intent intent = new Intent(context, RankingBookListActivity.class);
    intent.putExtra(EXTRA_TITLE, shortTitle);
    // Copied into an ArrayList so it goes in as a Serializable extra; RankingSubject must be
    // Serializable for this to work.
    intent.putExtra(EXTRA_SUBJECTS, new ArrayList<>(subjects));
    return intent;
  }
}
