/*
 * Holds a category's name, cover and book count, with a list of sections that starts empty and can
 * be filled after construction. getDisplayName formats the name through BookUtil.formatTitle. The
 * class is Serializable, as are its sections.
 */
package com.dallalin.bookreader.core.index.domian;

import com.dallalin.bookreader.common.util.BookUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A category cell; its sections are the tabs of its book list.
 */
public class CategoryItem implements Serializable {

    public String name;
    public String bookCover;
    public int bookCount;
    public List<CategorySection> sectionList = new ArrayList<>();

    public CategoryItem(String name, String bookCover, int bookCount) {
        this.name = name;
        this.bookCover = bookCover;
        this.bookCount = bookCount;
    }

    public String getDisplayName() {
        return BookUtil.formatTitle(name).toString();
    }
}
