/*
 * Fills each history row with the cover image, title, author line and last read time shown as a
 * date.
 */
package com.dallalin.bookreader.core.setting.adapter;

import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.util.DateFormatter;
import com.dallalin.bookreader.common.util.ImageLoader;
import com.dallalin.bookreader.core.setting.data.db.HistoryBook;

import java.util.Date;

public class HistoryBookAdapter extends c_2<HistoryBook, e_2> {
    public HistoryBookAdapter() {
        super(R.layout.view_history_book_list);
    }

    @Override
    protected void a(e_2 holder, HistoryBook book) {
        ImageLoader.load(p, book.cover, (ImageView) holder.g(R.id.history_book_list_image));
        holder.a(R.id.history_book_list_name, book.getTitle());
        // The author name is inserted into the common_book_author_format string.
        holder.a(R.id.history_book_list_author, CommonUtil.context.getString(R.string.common_book_author_format, book.getAuthorName()));
        // readTime becomes a Date and is formatted with the yyyy-MM-dd pattern inside
        // history_item_read_format, so the time of day is not shown.
        holder.a(R.id.history_book_list_time, CommonUtil.context.getString(R.string.history_item_read_format, DateFormatter.format(new Date(book.readTime), "yyyy-MM-dd")));
    }
}
