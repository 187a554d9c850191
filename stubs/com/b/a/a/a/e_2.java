package com.b.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the row holder of the RecyclerView quick-adapter library that the app imports
 * under com.b.a.a.a (not served by any registry). It keeps the one-letter names the app calls and
 * holds only those members. Views are looked up once and cached.
 */
public class e_2 extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    c_2<?, ?> adapter;

    public e_2(View itemView) {
        super(itemView);
    }

    /** Finds a view of this row. */
    public View g(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /** Sets the text of a TextView. */
    public e_2 a(int viewId, CharSequence text) {
        ((TextView) g(viewId)).setText(text);
        return this;
    }

    /** Shows (VISIBLE) or hides (GONE) a view. */
    public e_2 c(int viewId, boolean visible) {
        g(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Sets the text colour of a TextView. */
    public e_2 f(int viewId, int color) {
        ((TextView) g(viewId)).setTextColor(color);
        return this;
    }

    /** Sets the background colour of a view. */
    public e_2 d(int viewId, int color) {
        g(viewId).setBackgroundColor(color);
        return this;
    }

    /** Makes a child view clickable; its clicks go to the adapter's child-click listener. */
    public e_2 d(int viewId) {
        g(viewId).setOnClickListener(view -> {
            if (adapter != null) {
                adapter.onChildClick(this, view);
            }
        });
        return this;
    }
}
