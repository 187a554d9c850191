/*
 * Shows each SourceBeanHolder as a source row with its last chapter, host and update time. All
 * three texts share one colour, which marks whether the row is the current source. The constructor
 * resolves both colours once from the passed Context, so each bind only picks between two stored
 * ints.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.content.Context;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.util.DateFormatter;
import com.dallalin.bookreader.core.index.domian.SourceBeanHolder;

/**
 * 书籍源列表的适配器
 */
public class BookSourceBeanAdapter extends c_2<SourceBeanHolder, e_2> {

    private int normalColor;

    private int currentColor;

    public BookSourceBeanAdapter(Context context) {
        super(R.layout.view_book_source_list_item);
        normalColor = context.getResources().getColor(com.dallalin.bookreader.base.R.color.load_txt_color_6);
        currentColor = context.getResources().getColor(com.dallalin.bookreader.base.R.color.common_blue);
    }

    @Override
    protected void a(e_2 helper, SourceBeanHolder entity) {
        helper.a(R.id.book_source_list_item_last_chapter, entity.sourceBean.getLastChapter());
        helper.a(R.id.book_source_list_item_source, entity.sourceBean.host);
        // updated is parsed with the UTC pattern ending in .SSS'Z', and the formatted time is
        // placed into common_update_time_format.
        helper.a(R.id.book_source_list_item_update, CommonUtil.context.getString(R.string.common_update_time_format,
                DateFormatter.formatTime(entity.sourceBean.updated, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")));
        // All three texts get the same choice, so the current source's row reads in common_blue
        // and every other row in load_txt_color_6; setting it on every bind also resets recycled
        // rows.
        helper.f(R.id.book_source_list_item_last_chapter, entity.isCurrentSource ? currentColor : normalColor);
        helper.f(R.id.book_source_list_item_source, entity.isCurrentSource ? currentColor : normalColor);
        helper.f(R.id.book_source_list_item_update, entity.isCurrentSource ? currentColor : normalColor);
    }

}
