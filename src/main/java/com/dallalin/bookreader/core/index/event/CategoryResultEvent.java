/*
 * Carries the category lists of the male, female and press pages, which CategoryFragment hands to
 * pages 0, 1 and 2.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.core.index.domian.CategoryItem;

import java.util.List;

/**
 * The categories of each list.
 */
public class CategoryResultEvent extends ResultEvent {

    public List<CategoryItem> maleList;
    public List<CategoryItem> femaleList;
    public List<CategoryItem> pressList;
}
