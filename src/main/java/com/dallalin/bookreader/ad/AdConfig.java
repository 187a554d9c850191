/*
 * Gathers ad-network identifiers and style codes as static constants, plus one mutable switch,
 * ADS_ENABLED, which isAdEnabled combines with the subscription state from SubscriptionManager.
 * isAdEnabled checks the subscription first and the switch second, so its answer can change at
 * runtime when either one changes. The final String and int fields are compile-time constants, so
 * code that reads them holds its own copy and must be recompiled after a value here changes.
 */
package com.dallalin.bookreader.ad;

import com.dallalin.googleplay.SubscriptionManager;

public class AdConfig {

    /**
     * ADMOB_AD_UNIT_A, B and D hold the same value, so editing one of them alone makes it differ
     * from the other two.
     */
    public static final String ADMOB_AD_UNIT_A = "YOUR_ADMOB_AD_UNIT_ID_1";
    public static final String ADMOB_AD_UNIT_B = "YOUR_ADMOB_AD_UNIT_ID_1";
    public static final String ADMOB_AD_UNIT_C = "YOUR_ADMOB_AD_UNIT_ID_2";
    public static final String ADMOB_AD_UNIT_D = "YOUR_ADMOB_AD_UNIT_ID_1";

    public static final String ADMOB_TEST_AD_UNIT = "ca-app-pub-3940256099942544/2247696110";

    public static final String AD_NETWORK_APP_ID_F = "YOUR_APP_ID_1";
    public static final String VIDEO_PLACEMENT_TYPE = "video";

    public static final String AD_NETWORK_APP_ID_H = "YOUR_APP_ID_2";

    public static final String STARTAPP_PLACEMENT_ID = "YOUR_PLACEMENT_ID_1";
    public static final String STARTAPP_BACKFILL_ID = "YOUR_PLACEMENT_ID_2";
    public static final String UNUSED_ID_K = "";
    public static final String STARTAPP_INTERSTITIAL_ID = "YOUR_PLACEMENT_ID_3";
    public static final String STARTAPP_VIDEO_ID = "YOUR_PLACEMENT_ID_4";

    public static final String AD_NETWORK_KEY_N = "YOUR_AD_UNIT_ID_1";
    public static final String AD_NETWORK_KEY_O = "YOUR_AD_UNIT_ID_2";
    public static final String UNUSED_ID_P = "";
    public static final String UNUSED_ID_Q = "";
    public static final String AD_NETWORK_KEY_R = "YOUR_AD_UNIT_ID_3";
    public static final String AD_NETWORK_KEY_S = "YOUR_AD_UNIT_ID_4";
    public static final String UNUSED_ID_T = "";

    public static final String AD_NETWORK_KEY_U = "YOUR_AD_UNIT_ID_5";
    public static final String AD_NETWORK_KEY_V = "YOUR_AD_UNIT_ID_6";
    public static final String AD_NETWORK_KEY_W = "YOUR_AD_UNIT_ID_7";
    public static final String AD_NETWORK_KEY_X = "YOUR_AD_UNIT_ID_8";

    public static final int PLACEMENT_ID_Y = 165196;
    public static final int PLACEMENT_ID_Z = 165043;

    /**
     * This field is not final, so unlike its neighbours it is read at runtime and any code can
     * switch it; isAdEnabled sees the new value on its next call.
     */
    public static boolean ADS_ENABLED = true;

    // Subscribers never see ads
    public static boolean isAdEnabled() {
        // The subscription is checked before ADS_ENABLED, so a subscriber gets false even while
        // the switch is true. The SubscriptionManager singleton is asked anew on every call, so a
        // result a caller keeps goes stale when the subscription changes.
        if (SubscriptionManager.getInstance().isSubscribed()) {
            return false;
        }
        // Reached only for non-subscribers, so the result then follows ADS_ENABLED alone.
        return ADS_ENABLED;
    }


    public static final int PLACEMENT_ID_AA = 165197;
    public static final int PLACEMENT_ID_AB = 165198;


    public static final int PLACEMENT_ID_AC = 130745;
    public static final int PLACEMENT_ID_AD = 147087;

    public static final String ZONE_ID = "YOUR_APP_KEY";

    public static final String DEFAULT_INTERSTITIAL_PLACEMENT = "DefaultInterstitial";
    public static final String DEFAULT_REWARDED_VIDEO_PLACEMENT = "DefaultRewardedVideo";

    public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

    public static final String SLOT_ID_AI = "YOUR_SLOT_ID_1";
    public static final String SLOT_ID_AJ = "YOUR_SLOT_ID_2";

    /**
     * Type codes passed as style to the native adapters. Only AD_STYLE_READER and
     * AD_STYLE_READER_HALF render there; any other value leaves the container untouched.
     */
    public static final int AD_STYLE_DEFAULT = 0;
    public static final int AD_STYLE_DIALOG = 1;
    /**
     * AD_SOURCE_D and AD_SOURCE_E share this numbering with the style codes, so the native
     * adapters treat either one, passed as a style, the same as AD_STYLE_DEFAULT.
     */
    public static final int AD_SOURCE_D = 2;
    public static final int AD_SOURCE_E = 3;
    /**
     * The native adapters compare against 4 and 5 with ==, so any renumbering must keep these two
     * distinct from 0 to 3 and from each other.
     */
    public static final int AD_STYLE_READER = 4;
    public static final int AD_STYLE_READER_HALF = 5;

    public static final String FACEBOOK_PLACEMENT_H = "YOUR_FACEBOOK_PLACEMENT_ID_1";
    public static final String FACEBOOK_PLACEMENT_I = "YOUR_FACEBOOK_PLACEMENT_ID_2";
    public static final String FACEBOOK_PLACEMENT_J = "YOUR_FACEBOOK_PLACEMENT_ID_3";

    public static final String UNUSED_ID_K2 = "";
    public static final String UNUSED_ID_L = "";
    public static final String UNUSED_ID_M = "";
    public static final String UNUSED_ID_N = "";
    public static final String UNUSED_ID_O = "";
    public static final String UNUSED_ID_P2 = "";
    public static final String UNUSED_ID_Q2 = "";
    public static final String UNUSED_ID_R = "";
    public static final String UNUSED_ID_S = "";
    public static final String UNUSED_ID_T2 = "";

    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static final String ADMOB_AD_UNIT_V = "YOUR_ADMOB_AD_UNIT_ID_3";
    public static final String ADMOB_AD_UNIT_W = "YOUR_ADMOB_AD_UNIT_ID_4";
    public static final String ADMOB_AD_UNIT_X = "YOUR_ADMOB_AD_UNIT_ID_5";
    public static final String ADMOB_AD_UNIT_Y = "YOUR_ADMOB_AD_UNIT_ID_6";
    public static final String ADMOB_AD_UNIT_Z = "YOUR_ADMOB_AD_UNIT_ID_2";


}
