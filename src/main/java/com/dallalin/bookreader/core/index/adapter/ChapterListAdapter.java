/*
 * Lists a book's chapters and marks the one the reader is on. Each row shows the chapter title, in
 * load_txt_color_3 when BookFileUtils.isSameTitle matches it to the name given at construction,
 * and in load_txt_color_6 otherwise.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.content.Context;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.core.index.response.BookSourceDetail;
import com.dallalin.bookreader.core.reader.utils.BookFileUtils;

/**
 * 书籍章节（目录）列表的适配器
 */
public class ChapterListAdapter extends c_2<BookSourceDetail.ChapterItem, e_2> {

    private String currentTitle;

    private int currentColor;

    private int normalColor;

    public ChapterListAdapter(Context context, String currentName) {
        super(R.layout.view_book_chapters_item);
        currentTitle = currentName;
        currentColor = context.getResources().getColor(com.dallalin.bookreader.base.R.color.load_txt_color_3);
        normalColor = context.getResources().getColor(com.dallalin.bookreader.base.R.color.load_txt_color_6);
    }

    @Override
    protected void a(e_2 helper, BookSourceDetail.ChapterItem chapterItem) {
        helper.a(R.id.book_chapters_item_text, chapterItem.getTitle());
        // Matching uses the raw title field while the shown text comes from getTitle(); the
        // current name has no setter, so a different current chapter needs a new adapter.
        helper.f(R.id.book_chapters_item_text, BookFileUtils.isSameTitle(currentTitle, chapterItem.title) ? currentColor : normalColor);
    }
}
