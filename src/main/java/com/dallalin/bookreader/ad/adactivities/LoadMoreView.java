/*
 * A frame layout that inflates a progress bar and a tip text into itself and gives callers those
 * two children plus a text setter. Every constructor calls initView after super, so both child
 * fields are filled before any getter can be used.
 */
package com.dallalin.bookreader.ad.adactivities;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ebooktxt.reader.novel.romance.R;

/**
 * 加载更多的自定义View
 */

public class LoadMoreView extends FrameLayout{
    private ProgressBar progressBar;
    private TextView tipView;

    public LoadMoreView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadMoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this with attachToRoot true makes the inflated views children of this frame,
        // which is why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.load_more_view, this, true);
        progressBar = findViewById(R.id.pb_load_more_progress);
        tipView = findViewById(R.id.tv_load_more_tip);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getTipView() {
        return tipView;
    }

    public void setText(String text){
        if(tipView != null){
            // String.valueOf turns a null argument into the text "null" instead of passing null to
            // the TextView.
            tipView.setText(String.valueOf(text));
        }
    }
}
