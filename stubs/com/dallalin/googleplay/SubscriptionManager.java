package com.dallalin.googleplay;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.dallalin.bookreader.base.CommonUtil;
import com.ebooktxt.reader.novel.romance.R;

/**
 * Billing stand-in for the Google Play subscription wrapper, whose billing service is not rebuilt
 * here. It always answers unpaid: isSubscribed() is false and a purchase does not go through (the
 * user is told that billing is not available). Only a test's own call of
 * {@link #setSubscribedForTest(boolean)} sets it subscribed; no app code calls that.
 */
public final class SubscriptionManager {

    private static final SubscriptionManager INSTANCE = new SubscriptionManager();

    private boolean subscribed;

    private SubscriptionManager() {
    }

    public static SubscriptionManager getInstance() {
        return INSTANCE;
    }

    /** Would connect the billing client; there is none. */
    public void init(Context context) {
    }

    /** Would re-read the purchases; with no billing service there are none. */
    public void refresh() {
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    /** A purchase cannot go through without a billing service. */
    public void subscribe(Activity activity) {
        Toast.makeText(activity, R.string.subscription_billing_unavailable, Toast.LENGTH_SHORT).show();
    }

    /** The text the subscribe panel shows to a subscriber. */
    public CharSequence getSubscribedContent() {
        return subscribed ? CommonUtil.context.getText(R.string.subscription_subscribed_content) : "";
    }

    /** Appended to the settings' "subscribed" label. */
    public String getSubscriptionInfo() {
        return subscribed ? CommonUtil.context.getString(R.string.subscription_info) : "";
    }

    /** For tests only. */
    public void setSubscribedForTest(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
