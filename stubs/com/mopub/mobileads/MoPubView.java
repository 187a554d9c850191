// Stand-in for MoPub's banner view: no network; a load or refresh reports a blank banner loaded
// later on the main looper.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerAdListener listener;

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    /**
     * The ad unit is ignored here; the real banner needs it to request an ad.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> listener.onBannerLoaded(this));
    }

    public void forceRefresh() {
        loadAd();
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
