// Stand-in for the MoPub AdMob-mediation adapter and its extras.
package com.mopub.mobileads.dfp.adapters;

import android.os.Bundle;

public final class MoPubAdapter {

    private MoPubAdapter() {
    }

    public static class BundleBuilder {
        private final Bundle extras = new Bundle();

        public BundleBuilder setPrivacyIconSize(int sizeDp) {
            extras.putInt("privacy_icon_size_dp", sizeDp);
            return this;
        }

        public Bundle build() {
            return extras;
        }
    }
}
