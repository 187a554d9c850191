// Stand-in for the AdMob mediation adapter UnityAdapter: only its class names the network's extras.
package com.google.ads.mediation.unity;

public final class UnityAdapter {

    private UnityAdapter() {
    }
}
