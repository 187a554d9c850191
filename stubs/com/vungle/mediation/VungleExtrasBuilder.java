// Stand-in for the Vungle AdMob-mediation extras; the obfuscated setters a and b keep their values
// under their own names.
package com.vungle.mediation;

import android.os.Bundle;

public class VungleExtrasBuilder {

    private final Bundle extras = new Bundle();

    public VungleExtrasBuilder(String[] placements) {
        extras.putStringArray("placements", placements);
    }

    public VungleExtrasBuilder a(boolean value) {
        extras.putBoolean("a", value);
        return this;
    }

    public VungleExtrasBuilder b(String value) {
        extras.putString("b", value);
        return this;
    }

    public Bundle build() {
        return extras;
    }
}
