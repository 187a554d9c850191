// Stand-in for the AdMob mediation adapter AppLovinNativeAdapter: only its class names the network's extras.
package com.applovin.mediation;

public final class AppLovinNativeAdapter {

    private AppLovinNativeAdapter() {
    }
}
