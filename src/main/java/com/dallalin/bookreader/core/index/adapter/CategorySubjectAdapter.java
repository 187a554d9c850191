/*
 * Binds each CategoryItem into one cell of the category grid. The cell shows the book cover,
 * raised by elevation 15 and loaded from bookCover, the display name, and bookCount formatted into
 * book_category_book_count_format.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.support.v4.view.ViewCompat;
import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.util.BookUtil;
import com.dallalin.bookreader.common.util.ImageLoader;
import com.dallalin.bookreader.core.index.domian.CategoryItem;

/**
 * 书籍专题的适配器
 */
public class CategorySubjectAdapter extends c_2<CategoryItem, e_2> {

    public CategorySubjectAdapter() {
        super(R.layout.view_book_category_subject_item);
    }

    @Override
    protected void a(e_2 helper, CategoryItem item) {
        ViewCompat.setElevation(helper.g(R.id.book_category_subject_image), 15f);

        ImageLoader.load(p, item.bookCover,
                (ImageView) helper.g(R.id.book_category_subject_image));

        helper.a(R.id.book_category_subject_name, item.getDisplayName());
        // The count is formatted by BookUtil first, then placed into the format string through the
        // app-wide context.
        helper.a(R.id.book_category_subject_count,
                CommonUtil.context.getString(R.string.book_category_book_count_format,
                BookUtil.formatCount(item.bookCount)));
    }
}
