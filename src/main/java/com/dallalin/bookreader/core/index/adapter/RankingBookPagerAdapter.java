/*
 * Supplies a fixed list of RankingBookListFragment pages to a ViewPager. FragmentStatePagerAdapter
 * takes care of creating the pages and saving their state, while this class returns each fragment
 * and its formatted tab title by position.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dallalin.bookreader.common.util.BookUtil;
import com.dallalin.bookreader.core.index.fragment.RankingBookListFragment;

import java.util.List;

/**
 * 排行页书籍列表 Pager 适配器
 */

public class RankingBookPagerAdapter extends FragmentStatePagerAdapter {
    private List<RankingBookListFragment> fragments;

    public RankingBookPagerAdapter(FragmentManager fm, List<RankingBookListFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null list yields a null title; otherwise position must be a valid index or get throws.
        return fragments == null ? null : BookUtil.formatTitle(fragments.get(position).getTitleText());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, leaving the pager no position to request.
        return fragments == null ? 0 : fragments.size();
    }
}
