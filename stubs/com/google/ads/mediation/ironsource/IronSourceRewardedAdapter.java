// Stand-in for the AdMob mediation adapter IronSourceRewardedAdapter: only its class names the network's extras.
package com.google.ads.mediation.ironsource;

public final class IronSourceRewardedAdapter {

    private IronSourceRewardedAdapter() {
    }
}
