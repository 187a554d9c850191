// Stand-in for Vungle's play options (AdConfig); callers pass none.
package com.vungle.warren;

public final class AdConfig {

    private AdConfig() {
    }
}
