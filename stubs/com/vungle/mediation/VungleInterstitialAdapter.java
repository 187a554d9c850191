// Stand-in for the AdMob mediation adapter VungleInterstitialAdapter: only its class names the network's extras.
package com.vungle.mediation;

public final class VungleInterstitialAdapter {

    private VungleInterstitialAdapter() {
    }
}
