/*
 * Fills one row of a ranking book list from a RankingBookResponse.RankingBook, using the shared
 * view_common_book_list_item layout. The cover is prepared, raised and loaded from its URL, then
 * the display title, intro, author line and follower count are handed to their views by id.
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
import com.dallalin.bookreader.core.index.api.RankingBookResponse;

public class BookListAdapter extends c_2<RankingBookResponse.RankingBook, e_2> {

    public BookListAdapter() {
        super(R.layout.view_common_book_list_item);
    }

    @Override
    protected void a(e_2 helper, RankingBookResponse.RankingBook item) {
        BookDetailActivity.prepareCoverView((ImageView) helper.g(R.id.common_book_list_item_img));

        // Elevation 15 goes on the cover; ViewCompat applies it only on Android versions that
        // support elevation.
        ViewCompat.setElevation(helper.g(R.id.common_book_list_item_img), 15f);

        ImageLoader.load(p, item.cover,
                (ImageView) helper.g(R.id.common_book_list_item_img));

        helper.a(R.id.common_book_list_item_title, item.getDisplayTitle());
        helper.a(R.id.common_book_list_item_desc, item.getDisplayIntro());
        // The author name is placed into common_book_author_format through the app-wide
        // CommonUtil.context, not a context passed to this adapter.
        helper.a(R.id.common_book_list_item_author,
                CommonUtil.context.getString(R.string.common_book_author_format, item.getDisplayAuthor()));
        helper.a(R.id.common_book_list_item_count, BookUtil.formatCount( item.latelyFollower));

    }
}
