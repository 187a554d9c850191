// Stand-in for Vungle's PlayAdCallback.
package com.vungle.warren;

public interface PlayAdCallback {
    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean isCtaClicked);

    void onError(String placementId, Throwable throwable);
}
