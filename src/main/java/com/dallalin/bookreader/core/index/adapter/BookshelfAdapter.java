/*
 * Binds saved BookInfo entries to the bookshelf in one of two layouts chosen by
 * BookshelfDisplayMode. The mode's layoutRes and the initial data go to the superclass. The mode
 * has no setter, so a different mode needs a new adapter. List rows show the cover, title, serial
 * state, update line and more button; grid cells show only the cover, the title and the update
 * label.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.common.util.DateFormatter;
import com.dallalin.bookreader.common.util.ImageLoader;
import com.dallalin.bookreader.core.index.data.db.BookInfo;
import com.dallalin.bookreader.core.index.domian.BookshelfDisplayMode;

import java.util.List;

/**
 * 书架（收藏）列表的适配器
 */

public class BookshelfAdapter extends c_2<BookInfo, e_2> {
    private BookshelfDisplayMode displayMode;
    private String serialDoingText;
    private String serialDoneText;
    private Context context;

    public BookshelfAdapter(Context context, BookshelfDisplayMode displayMode, List<BookInfo> data) {
        super(displayMode.layoutRes, data);
        this.displayMode = displayMode;
        this.context = context;
        // Both serial-state strings are resolved once here, so each bind only chooses between
        // them.
        this.serialDoingText = context.getString(R.string.common_book_serial_doing);
        this.serialDoneText = context.getString(R.string.common_book_serial_done);
    }

    @Override
    protected void a(e_2 helper, BookInfo item) {
        // A mode other than MODE_LIST or MODE_GRID binds nothing for the row.
        if (displayMode == BookshelfDisplayMode.MODE_LIST) {
            ViewCompat.setElevation(helper.g(R.id.bookshelf_list_image), 15f);
            ViewCompat.setElevation(helper.g(R.id.bookshelf_list_label), 15f);

            ImageLoader.load(p, item.cover,
                    (ImageView) helper.g(R.id.bookshelf_list_image));

            helper.a(R.id.bookshelf_list_name, item.getTitle());
            // 显示连载状态
            helper.a(R.id.bookshelf_list_state, item.isSerial ? serialDoingText : serialDoneText);

            // With an empty updated value the line is set to an empty string, so a recycled row
            // never keeps another book's date and chapter.
            if (!TextUtils.isEmpty(item.updated)) {
                helper.a(R.id.bookshelf_list_update,
                        context.getString(R.string.bookshelf_update_time_last_chapter,
                                DateFormatter.formatTime(item.updated, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), item.getLastChapter()));
            } else {
                helper.a(R.id.bookshelf_list_update, "");
            }

            helper.d(R.id.bookshelf_list_more);
            // Both flags must hold: a serial book with isUpdate passes true, and a finished book
            // passes false even when isUpdate is set.
            helper.c(R.id.bookshelf_list_label, item.isSerial && item.isUpdate);
        } else if (displayMode == BookshelfDisplayMode.MODE_GRID) {
            ViewCompat.setElevation(helper.g(R.id.bookshelf_grid_image), 15f);
            ViewCompat.setElevation(helper.g(R.id.bookshelf_grid_label), 15f);

            ImageLoader.load(p, item.cover,
                    (ImageView) helper.g(R.id.bookshelf_grid_image));

            helper.a(R.id.bookshelf_grid_name, item.getTitle());
            helper.c(R.id.bookshelf_grid_label, item.isSerial && item.isUpdate);
        }
    }
}
