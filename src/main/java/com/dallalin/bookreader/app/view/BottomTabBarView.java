/*
 * Builds the main screen's bottom bar in code as a horizontal row of equal-width labels, one per
 * MainTab in enum order. Taps and programmatic calls both go through setCurrentTab. It lets the
 * listener veto the change before the current tab and the selected states are updated. The
 * selected state drives each label's colour through a ColorStateList.
 */
package com.dallalin.bookreader.app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallalin.bookreader.common.main.MainTab;
import com.ebooktxt.reader.novel.romance.R;

/**
 * The main screen's bottom bar: one item per MainTab, labelled from R.array.main_tab_names. A tap
 * or setCurrentTab asks the listener, and the tab becomes current when the listener accepts it.
 */
public class BottomTabBarView extends LinearLayout {

    public interface OnBottomTabSelectedListener {
        /**
         * reselected is true when the tab is already current. Returning true makes it current.
         */
        boolean onBottomTabSelected(MainTab tab, boolean reselected);
    }

    /**
     * Indexed by MainTab ordinal. The names in R.array.main_tab_names must follow the enum order
     * and be at least as many as the tabs, or the constructor throws
     * ArrayIndexOutOfBoundsException.
     */
    private final TextView[] items = new TextView[MainTab.values().length];
    private OnBottomTabSelectedListener listener;
    private MainTab currentTab;

    public BottomTabBarView(Context context) {
        this(context, null);
    }

    public BottomTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        String[] names = getResources().getStringArray(R.array.main_tab_names);
        // The selected state is listed first because ColorStateList uses the first state set that
        // matches. The empty set matches every other state.
        ColorStateList colors = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{getResources().getColor(R.color.common_blue), getResources().getColor(R.color.load_txt_color_9)});
        // 14 dp of vertical padding, for example 28 px at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        for (final MainTab tab : MainTab.values()) {
            TextView item = new TextView(context);
            item.setText(names[tab.ordinal()]);
            item.setTextColor(colors);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, padding, 0, padding);
            item.setOnClickListener(view -> setCurrentTab(tab));
            // Width 0 with weight 1 splits the row evenly among the tabs.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            items[tab.ordinal()] = item;
        }
    }

    public void setOnBottomTabSelectedListener(OnBottomTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Null until a tab has been selected.
     */
    public MainTab getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(MainTab tab) {
        // With no listener every selection is accepted. A listener that returns false leaves both
        // the current tab and the highlight unchanged.
        if (listener != null && !listener.onBottomTabSelected(tab, tab == currentTab)) {
            return;
        }
        currentTab = tab;
        for (MainTab each : MainTab.values()) {
            items[each.ordinal()].setSelected(each == tab);
        }
    }
}
