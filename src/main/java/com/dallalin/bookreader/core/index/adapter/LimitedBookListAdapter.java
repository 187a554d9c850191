/*
 * Binds BookListModel.BookListItem rows into the common book list layout, the same way as the
 * other book list adapters. It also keeps a limit, and hasMore compares the number of items held
 * against that limit.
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
import com.dallalin.bookreader.core.index.api.BookListModel;

public class LimitedBookListAdapter extends c_2<BookListModel.BookListItem, e_2> {
    /**
     * Starts at 0, so hasMore stays false until setLimit is given a positive value.
     */
    private int limit = 0;
    private int initialCount = 0;

    public LimitedBookListAdapter(int initialCount) {
        super(R.layout.view_common_book_list_item);
        this.initialCount = initialCount;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int itemCount() {
        // Returns the number of items, with 0 for an empty list.
        return q().size() > 0 ? q().size() : 0;
    }

    public boolean hasMore() {
        // True while fewer items are held than the limit; for example, 20 items with limit 50 is
        // true, and 50 items with limit 50 is false.
        return q().size() < limit;
    }

    @Override
    protected void a(e_2 helper, BookListModel.BookListItem item) {
        BookDetailActivity.prepareCoverView((ImageView) helper.g(R.id.common_book_list_item_img));

        ViewCompat.setElevation(helper.g(R.id.common_book_list_item_img), 15f);

        ImageLoader.load(p, item.cover,
                (ImageView) helper.g(R.id.common_book_list_item_img));

        helper.a(R.id.common_book_list_item_title, item.getTitle());
        helper.a(R.id.common_book_list_item_desc, item.getDescription());
        helper.a(R.id.common_book_list_item_author,
                CommonUtil.context.getString(R.string.common_book_author_format, item.getAuthor()));
        helper.a(R.id.common_book_list_item_count, BookUtil.formatCount(item.latelyFollower));
    }
}
