// Stand-in for the AdMob mediation adapter VungleAdapter: only its class names the network's extras.
package com.vungle.mediation;

public final class VungleAdapter {

    private VungleAdapter() {
    }
}
