/*
 * Binds each catalog PageItem's title and divider, coloring the selected row with currentTextColor
 * and other rows by whether the item is read. The selected index is stored as given and converted
 * by getReversedPosition when compared, so the highlight follows the displayed order while
 * reversed.
 */
package com.dallalin.bookreader.core.reader.adapter;

import android.support.annotation.ColorInt;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.core.reader.page.PageItem;

/**
 * 目录列表
 */
public class CatalogAdapter extends c_2<PageItem, e_2> {
  private int readTextColor;
  private int currentTextColor;
  private int unreadTextColor;
  private int dividerColor;
  private boolean reversed;
  private int selectedPosition;

  public CatalogAdapter() {
    super(R.layout.view_book_reader_drawer_catalog_item);
  }

  @Override
  protected void a(e_2 holder, PageItem item) {
    holder.a(R.id.book_reader_drawer_catalog_item_title, item.getTitle());
    holder.f(R.id.book_reader_drawer_catalog_item_title, getItemTextColor(holder, item));
    holder.d(R.id.book_reader_drawer_catalog_item_divider, dividerColor);
  }

  // 获取列表中文字颜色
  private int getItemTextColor(e_2 holder, PageItem item) {
    // Colors are chosen at bind time, so a new selection or reversal shows only on rows bound
    // afterwards.
    if (getSelectedPosition() == holder.getAdapterPosition()) {
      return currentTextColor;
    } else {
      return item.isRead() ? readTextColor : unreadTextColor;
    }
  }

  public int getSelectedPosition() {
    return getReversedPosition(selectedPosition);
  }

  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
  }

  public void setReversed(boolean reversed) {
    this.reversed = reversed;
  }

  public int getReversedPosition(int position) {
    if (this.reversed) { // 如果是翻转状态，则position需要去掉被翻转的那部分位置
      // Example: with 10 entries in q() and reversed set, position 2 maps to 7.
      position = q().size() - 1 - position;
    }
    // Negative results, such as position 0 with zero entries giving -1, are clamped to 0.
    if (position <= 0) {
      return 0;
    }
    return position;
  }

  public void setColors(@ColorInt int readTextColor, @ColorInt int currentTextColor,
                        @ColorInt int unreadTextColor, @ColorInt int dividerColor
  ) {
    this.readTextColor = readTextColor;
    this.currentTextColor = currentTextColor;
    this.unreadTextColor = unreadTextColor;
    this.dividerColor = dividerColor;
  }
}
