package org.security.device.token.creator;

import android.content.Context;

/**
 * Stand-in for the device-token (device security) SDK, which no registry serves. A device and
 * integrity service is not rebuilt here: init does nothing, so that the app's start runs.
 */
public final class DeviceSecurity {

    private DeviceSecurity() {
    }

    /** Would set up the device token; nothing is set up here. */
    public static void init(Context context, boolean debug) {
    }
}
