/*
 * Displays a tappable subscription banner that starts the purchase flow through
 * SubscriptionManager. Its owner calls updateVisibility to hide the banner once the user is
 * subscribed.
 */
package com.dallalin.bookreader.common.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.googleplay.SubscriptionManager;

public class SubscribeBanner extends FrameLayout {

    public SubscribeBanner(@NonNull Context context) {
        this(context, null);
    }

    public SubscribeBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

        setOnClickListener(view -> onBannerClicked(view));
    }

    private void onBannerClicked(View view) {
        // A click is ignored unless the banner is visible. The context is cast to Activity, so the
        // view must be created with an Activity context.
        if (getVisibility() == VISIBLE) {
            SubscriptionManager.getInstance().subscribe((Activity) getContext());
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_subscribe_banner, this);

        ImageView banner = (ImageView) findViewById(R.id.subscribe_banner);
        banner.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        // The height keeps an 80:375 ratio to screen width; a 1080-pixel-wide screen gives 1080 ×
        // 80 / 375 = 230.4, truncated to 230.
        banner.getLayoutParams().height = (int)(getContext().getResources().getDisplayMetrics().widthPixels*80.0f/375.0f);

        ViewCompat.setElevation(banner, 3);
    }

    public void updateVisibility() {
        if (SubscriptionManager.getInstance().isSubscribed()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
