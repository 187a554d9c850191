/*
 * Thin static wrappers over EasyPermissions, so callers depend on this class instead of the
 * library. An activity must forward onRequestPermissionsResult here with itself as a receiver, or
 * the callbacks never fire.
 */
package com.dallalin.bookreader.common.util;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Runtime permissions through EasyPermissions; results reach receivers that implement
 * EasyPermissions.PermissionCallbacks.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    public static void requestPermissions(Activity activity, String rationale, int positiveButton,
                                          int negativeButton, int requestCode, String... perms) {
        // When a rationale must be shown first, the library shows it in a dialog with the given
        // button string resources before asking again.
        EasyPermissions.requestPermissions(activity, rationale, positiveButton, negativeButton, requestCode, perms);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    /**
     * True once the user has chosen never to be asked again, so only the system settings can grant
     * the permission.
     */
    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
        return EasyPermissions.somePermissionPermanentlyDenied(activity, perms);
    }
}
