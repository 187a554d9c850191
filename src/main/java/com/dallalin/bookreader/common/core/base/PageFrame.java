/*
 * Switches the visible child of a page's vertical layout among four state views kept in an array
 * indexed by state. Owners add extra views such as a title bar or a header. Each content or state
 * change comes with a ViewFilter that keeps those extra views out of the switch. The last state is
 * stored, so content set later takes it up.
 */
package com.dallalin.bookreader.common.core.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ebooktxt.reader.novel.romance.R;

/**
 * The frame of a page (R.layout.view_page_frame): a vertical layout that holds the page's content
 * and its loading, empty and error views, each filling the space below views added on top such
 * as a title bar. A state shows its view and hides the others; state 0 is loading, 1 content,
 * 2 empty and 3 error, where a tap retries.
 */
final class PageFrame {

    interface ViewFilter {
        /**
         * False keeps a view out of the state switching, as it is.
         */
        boolean handles(View view);
    }

    static final int STATE_CONTENT = 1;

    final LinearLayout root;
    /** Indexed by state; the content view comes with setContent. */
    private final View[] stateViews = new View[4];
    /**
     * Starts in the content state, so content added before any setState call shows at once.
     */
    private int state = STATE_CONTENT;

    PageFrame(LayoutInflater inflater, ViewGroup parent, final Runnable retry) {
        root = (LinearLayout) inflater.inflate(R.layout.view_page_frame, parent, false);
        stateViews[0] = root.findViewById(R.id.page_loading);
        stateViews[2] = root.findViewById(R.id.page_empty);
        stateViews[3] = root.findViewById(R.id.page_error);
        // retry runs on each tap of the error view, which is visible only in state 3.
        stateViews[3].setOnClickListener(view -> retry.run());
    }

    void setContent(View content, ViewFilter filter) {
        if (stateViews[STATE_CONTENT] != null) {
            // The old content view is removed first, so the frame never holds two content
            // children.
            root.removeView(stateViews[STATE_CONTENT]);
        }
        stateViews[STATE_CONTENT] = content;
        // Content goes just before the loading view, below any views added on top. Its weight of 1
        // makes it take the leftover height.
        root.addView(content, root.indexOfChild(stateViews[0]),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setState(state, filter);
    }

    void setEmptyText(CharSequence text) {
        ((TextView) stateViews[2]).setText(text);
    }

    void setState(int state, ViewFilter filter) {
        this.state = state;
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (filter.handles(child)) {
                // Example: state 2 makes the empty view visible and sets the content, loading and
                // error views to GONE.
                child.setVisibility(child == stateViews[state] ? View.VISIBLE : View.GONE);
            }
        }
    }

    int getState() {
        return state;
    }
}
