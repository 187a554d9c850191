/*
 * Paints an AppCompatButton with a solid rounded-rectangle background of a settable colour.
 * updateBackground builds a new RoundRectDrawable from buttonColor and cornerRadius and wraps it
 * in a StateListDrawable. onLayout later resizes that drawable to the button, because it draws
 * from its own bounds field rather than from the bounds the framework gives it. The one-argument
 * constructor skips this setup and leaves the button's default background.
 */
package com.dallalin.bookreader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class RoundCornerButton extends AppCompatButton {

    private int buttonColor = 0xFF000000;
    private float cornerRadius = 0.f;
    private RoundRectDrawable background = null;

    public RoundCornerButton(Context context) {
        super(context);
    }

    /**
     * The radius is fixed at 20 dp here, and the background is built before layout, when width and
     * height are still 0; onLayout supplies the real size.
     */
    public RoundCornerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        cornerRadius = dpToPx(context, 20);
        updateBackground();
    }

    public RoundCornerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 20 dp at density 1.33 gives 26.6
     * + 0.5 = 27.1, cast to 27.
     */
    private int dpToPx(Context context, float dp) {
        return (int) (dp*context.getResources().getDisplayMetrics().density+0.5f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (background != null) {
            background.setSize(right-left, bottom-top);
        }
    }

    public void setButtonBgColor(int color) {
        buttonColor = color;
        updateBackground();
    }

    private void updateBackground() {
        // 设置底色
        background = new RoundRectDrawable(buttonColor, cornerRadius);
        background.setSize(getWidth(), getHeight());

        // 设置可用状态
        int[] states = new int[] {
                android.R.attr.state_enabled
        };

        // The only entry requires state_enabled, so a disabled button matches no entry and shows
        // no background.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(states, background);
        this.setBackgroundDrawable(stateListDrawable);
    }

    private static class RoundRectDrawable extends Drawable {
        private RectF bounds;
        final int color;
        final float radius;
        final Paint paint;

        RoundRectDrawable(int color, float radius) {
            this.color = color;
            this.radius = radius;
            this.paint = new Paint();
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setAntiAlias(true);
            this.paint.setColor(color);
            this.bounds = new RectF();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // A zero radius takes the plain-rectangle path, since no corner rounding is needed.
            if (radius == 0) {
                canvas.drawRect(bounds, paint);
            } else {
                canvas.drawRoundRect(bounds, radius, radius, paint);
            }
        }

        /**
         * Alpha and colour filter both change the drawable's Paint and then call invalidateSelf,
         * so the host redraws with the new value.
         */
        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // 固定值 PixelFormat.TRANSLUCENT = -3
            return PixelFormat.TRANSLUCENT;
        }

        public void setSize(int width, int height) {
            bounds.left = 0;
            bounds.top = 0;
            bounds.right = width;
            bounds.bottom = height;
        }
    }
}
