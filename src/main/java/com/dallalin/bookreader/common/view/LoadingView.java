/*
 * Hosts a Lottie logo animation that plays while the view is attached to a window and is cancelled
 * when it is detached. The animation view is inflated only in onFinishInflate, so it exists only
 * when this view comes from XML; when the view is built in code, animationView stays null and the
 * play and stop helpers do nothing.
 */
package com.dallalin.bookreader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.ebooktxt.reader.novel.romance.R;

public class LoadingView extends FrameLayout {

    private LottieAnimationView animationView;

    public LoadingView(Context context) {
        this(context, null, 0);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_logo_animation, this);
        animationView = (LottieAnimationView) view.findViewById(R.id.animation_view);
        playLogoAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        playLogoAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLogoAnimation();
    }

    /**
     * The isAnimating check keeps the inflate callback and the attach callback from restarting an
     * animation that is already running.
     */
    private void playLogoAnimation() {
        if (animationView != null && !animationView.isAnimating()) {
            animationView.playAnimation();
        }
    }

    private void stopLogoAnimation() {
        if (animationView != null && animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
    }
}
