// Stand-in for the Vungle SDK: no network. The start completes later on the main looper (the SDK
// counts as started before onSuccess); a load makes the placement playable later on the main
// looper once started; playing it reports start, then end, and uses it up.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class Vungle {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Set<String> PLAYABLE = new HashSet<>();
    private static Context context;

    private Vungle() {
    }

    /**
     * appId is ignored and the start always succeeds here; Vungle needs a valid appId and reports
     * failures to onError.
     */
    public static void init(String appId, Context context, InitCallback callback) {
        Vungle.context = context.getApplicationContext();
        HANDLER.post(callback::onSuccess);
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        HANDLER.post(() -> {
            if (!isInitialized()) {
                callback.onError(placementId, new IllegalStateException("Vungle is not initialized"));
                return;
            }
            PLAYABLE.add(placementId);
            callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId) {
        return PLAYABLE.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (PLAYABLE.remove(placementId)) {
            HANDLER.post(() -> {
                callback.onAdStart(placementId);
                callback.onAdEnd(placementId, true, false);
            });
        }
    }

    /**
     * Lists only loaded, unplayed placements here; Vungle lists every placement valid for the app.
     */
    public static Collection<String> getValidPlacements() {
        return new ArrayList<>(PLAYABLE);
    }

    public static VungleNativeAd getNativeAd(String placementId, PlayAdCallback callback) {
        if (!PLAYABLE.remove(placementId)) {
            return null;
        }
        HANDLER.post(() -> callback.onAdStart(placementId));
        return new VungleNativeAd(context, placementId, callback);
    }
}
