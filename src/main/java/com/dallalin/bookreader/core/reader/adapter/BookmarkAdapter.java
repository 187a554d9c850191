/*
 * Binds each Bookmark to the item layout given to the superclass constructor, handing the holder
 * the title, content and date-time text with their view ids, together with colors set through
 * setColors.
 */
package com.dallalin.bookreader.core.reader.adapter;

import android.support.annotation.ColorInt;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.core.reader.data.model.Bookmark;

/**
 * 书签列表
 */
public class BookmarkAdapter
    extends c_2<Bookmark, e_2> {

  private int contentColor;
  private int titleColor;
  private int accentColor;
  private int dividerColor;

  /**
   * Call before items are bound; until then every color field is 0.
   */
  public void setColors(@ColorInt int contentColor, @ColorInt int titleColor,
                        @ColorInt int accentColor, @ColorInt int dividerColor) {
    this.contentColor = contentColor;
    this.titleColor = titleColor;
    this.accentColor = accentColor;
    this.dividerColor = dividerColor;
  }

  public BookmarkAdapter() {
    super(R.layout.view_book_reader_drawer_bookmark_item);
  }

  @Override
  protected void a(e_2 holder, Bookmark item) {
    holder.a(R.id.book_reader_drawer_bookmark_item_title, item.getTitle());
    holder.f(R.id.book_reader_drawer_bookmark_item_title, titleColor);
    holder.a(R.id.book_reader_drawer_bookmark_item_content, item.getContent());
    // Content and date-time share contentColor; only the title uses titleColor.
    holder.f(R.id.book_reader_drawer_bookmark_item_content, contentColor);
    holder.a(R.id.book_reader_drawer_bookmark_item_datetime, item.dateTime);
    holder.f(R.id.book_reader_drawer_bookmark_item_datetime, contentColor);
    holder.d(R.id.book_reader_drawer_bookmark_item_divider, dividerColor);
  }
}
