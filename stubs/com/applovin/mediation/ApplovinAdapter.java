// Stand-in for the AdMob mediation adapter ApplovinAdapter: only its class names the network's extras.
package com.applovin.mediation;

public final class ApplovinAdapter {

    private ApplovinAdapter() {
    }
}
