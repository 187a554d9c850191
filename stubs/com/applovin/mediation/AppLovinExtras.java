// Stand-in for the AppLovin AdMob-mediation extras.
package com.applovin.mediation;

import android.os.Bundle;

/**
 * Builds a Bundle holding only a mute-audio flag.
 */
public final class AppLovinExtras {

    private AppLovinExtras() {
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder setMuteAudio(boolean muteAudio) {
            extras.putBoolean("mute_audio", muteAudio);
            return this;
        }

        public Bundle build() {
            return extras;
        }
    }
}
