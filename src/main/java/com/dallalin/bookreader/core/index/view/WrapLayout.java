/*
 * Measures and lays out its children through one shared walk, placeChildren, run in onMeasure to
 * get the height and again in onLayout to position them, so both passes break rows by the same
 * rule. Children are measured with this layout's own specs before the walk, which relies on their
 * measured sizes.
 */
package com.dallalin.bookreader.core.index.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dallalin.bookreader.base.CommonUtil;

/**
 * Lays its children out in rows, left to right, and starts a new row where the next child would
 * not fit; children are spaced 8dp apart both ways. It takes the whole width it is given.
 */
public class WrapLayout extends ViewGroup {

  /**
   * In pixels, converted once per instance from 8dp.
   */
  private final int spacing = CommonUtil.dip2px(8);

  public WrapLayout(Context context) {
    super(context);
  }

  public WrapLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    measureChildren(widthMeasureSpec, heightMeasureSpec);
    // The height comes from the rows, bounded by the height spec; the width is always the spec's
    // size.
    setMeasuredDimension(width, resolveSize(placeChildren(width, false), heightMeasureSpec));
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Uses the laid-out width, r minus l, for the row breaks.
    placeChildren(r - l, true);
  }

  /**
   * Walks the visible children row by row within the width, laying them out when layout is true;
   * returns the height they take.
   */
  private int placeChildren(int width, boolean layout) {
    int right = width - getPaddingRight();
    int x = getPaddingLeft();
    int y = getPaddingTop();
    int rowHeight = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == GONE) continue;
      int childWidth = child.getMeasuredWidth();
      // A child wider than the row still goes first on a row of its own: the x > left padding test
      // stops a row from being left empty. With width 300, no padding and children 120 wide, two
      // fit at 0 and 128, and the third breaks to a new row.
      if (x > getPaddingLeft() && x + childWidth > right) {
        x = getPaddingLeft();
        y += rowHeight + spacing;
        rowHeight = 0;
      }
      if (layout) child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
      x += childWidth + spacing;
      rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
    }
    // No spacing is added after the last row, and an empty layout returns just the top and bottom
    // padding.
    return y + rowHeight + getPaddingBottom();
  }
}
