/*
 * Binds BookItem objects into the same view_common_book_list_item row as the ranking list, reading
 * the title, description and author through BookItem's getters and the cover and follower count
 * from its fields.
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
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.domian.BookItem;

/**
 * 图书列表的适配器。
 */

public class BookListItemAdapter extends c_2<BookItem, e_2> {

    public BookListItemAdapter() {
        super(R.layout.view_common_book_list_item);
    }

    @Override
    protected void a(e_2 helper, BookItem item) {
        BookDetailActivity.prepareCoverView((ImageView) helper.g(R.id.common_book_list_item_img));

        ViewCompat.setElevation(helper.g(R.id.common_book_list_item_img), 15f);

        ImageLoader.load(p, item.cover,
                (ImageView) helper.g(R.id.common_book_list_item_img));

        helper.a(R.id.common_book_list_item_title, item.getTitle());
        helper.a(R.id.common_book_list_item_desc, item.getDescription());
        helper.a(R.id.common_book_list_item_author,
                CommonUtil.context.getString(R.string.common_book_author_format, item.getAuthor()));
        // BookUtil.formatCount turns the raw follower number into its display text before it
        // reaches the count view.
        helper.a(R.id.common_book_list_item_count, BookUtil.formatCount(item.latelyFollower));
    }

    /**
     * Returns the size of q(), or 0 when that size is not positive; for example 12 items gives 12
     * and an empty list gives 0.
     */
    public int itemCount() {
        return q().size() > 0 ? q().size() : 0;
    }
}
