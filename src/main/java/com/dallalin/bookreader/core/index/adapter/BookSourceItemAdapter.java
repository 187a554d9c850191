/*
 * Binds SourceEntityHolder rows into the same view_book_source_list_item layout as the bean-based
 * adapter. Each text is guarded against missing data, and all three texts are coloured by
 * isCurrentSource.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.util.DateFormatter;
import com.dallalin.bookreader.core.index.domian.SourceEntityHolder;

/**
 * 书籍源列表的适配器。
 */
public class BookSourceItemAdapter extends c_2<SourceEntityHolder, e_2> {

    private int normalColor;

    private int currentColor;

    public BookSourceItemAdapter(Context context) {
        super(R.layout.view_book_source_list_item);
        normalColor = context.getResources().getColor(com.dallalin.bookreader.base.R.color.load_txt_color_6);
        currentColor = context.getResources().getColor(com.dallalin.bookreader.base.R.color.common_blue);
    }

    @Override
    protected void a(e_2 helper, SourceEntityHolder entity) {
        // A null or empty lastChapter is shown as an empty string instead of being passed on.
        helper.a(R.id.book_source_list_item_last_chapter, !TextUtils.isEmpty(entity.sourceEntity.lastChapter) ? entity.sourceEntity.lastChapter : "");
        // host is only checked for null, so an empty host still passes through unchanged.
        helper.a(R.id.book_source_list_item_source, entity.sourceEntity.host != null ? entity.sourceEntity.host : "");
        // The date is formatted only when updated has text; otherwise the update view gets an
        // empty string and formatTime is never called.
        helper.a(R.id.book_source_list_item_update, !TextUtils.isEmpty(entity.sourceEntity.updated) ? CommonUtil.context.getString(R.string.common_update_time_format,
                DateFormatter.formatTime(entity.sourceEntity.updated, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")) : "");
        // The colour is set on every bind, so a recycled row that was current goes back to
        // normalColor.
        helper.f(R.id.book_source_list_item_last_chapter, entity.isCurrentSource ? currentColor : normalColor);
        helper.f(R.id.book_source_list_item_source, entity.isCurrentSource ? currentColor : normalColor);
        helper.f(R.id.book_source_list_item_update, entity.isCurrentSource ? currentColor : normalColor);
    }

}
