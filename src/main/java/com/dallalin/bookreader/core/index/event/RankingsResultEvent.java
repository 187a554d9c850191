/*
 * Carries the six block rankings keyed from 1 rather than 0; RankingFragment reads keys 1 to 6 and
 * passes them three per page.
 */
package com.dallalin.bookreader.core.index.event;

import android.util.SparseArray;

import com.dallalin.bookreader.core.index.domian.RankingItem;

/**
 * The rankings of the ranking page, by position: 1 to 3 male, 4 to 6 female (hot, praise, search).
 */
public class RankingsResultEvent extends ResultEvent {

    public SparseArray<RankingItem> rankings;
}
