// Stand-in for the AdMob mediation adapter IronSourceAdapter: only its class names the network's extras.
package com.google.ads.mediation.ironsource;

public final class IronSourceAdapter {

    private IronSourceAdapter() {
    }
}
