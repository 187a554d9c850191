/*
 * A base page whose onCreateView builds a new PageFrame each time, puts any header at the top, and
 * has error taps call reloadData. setContentView, setEmptyText, setViewState and getViewState all
 * use that frame. frame is null until onCreateView has run, so these methods must be called after
 * it. shouldHandleView decides which frame children a state switch may touch.
 */
package com.dallalin.bookreader.common.core.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's pages inside a screen. onCreateView returns the page frame: an optional
 * header from {@link #createHeaderView}, then the content given to {@link #setContentView(View)}
 * and the page states of {@link #setViewState(int)}.
 */
public class BaseFragment extends Fragment {

    /**
     * The hosting screen; null while detached.
     */
    protected BaseActivity activity;

    private PageFrame frame;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a BaseActivity leaves activity null.
        activity = context instanceof BaseActivity ? (BaseActivity) context : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The frame is inflated against container only for its layout params and is not attached;
        // the fragment manager attaches the returned root.
        frame = new PageFrame(inflater, container, this::reloadData);
        View header = createHeaderView(inflater, frame.root);
        if (header != null) {
            // Index 0 puts the header above the content and the state views.
            frame.root.addView(header, 0);
        }
        return frame.root;
    }

    /**
     * A view shown above the content; none by default.
     */
    public View createHeaderView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    protected void setContentView(View view) {
        // The current state is reapplied, so the new content shows only while the state is 1.
        frame.setContent(view, this::shouldHandleView);
    }

    protected void setEmptyText(String text) {
        frame.setEmptyText(text);
    }

    /**
     * 0 loading, 1 content, 2 empty, 3 error with a tap to retry ({@link #reloadData()}).
     */
    public void setViewState(int state) {
        frame.setState(state, this::shouldHandleView);
    }

    public int getViewState() {
        return frame.getState();
    }

    /**
     * Called on a tap in the error state.
     */
    protected void reloadData() {
    }

    /**
     * A state switch shows or hides each view of the frame that this approves, the header too;
     * false keeps a view as it is.
     */
    public boolean shouldHandleView(View target) {
        return true;
    }
}
