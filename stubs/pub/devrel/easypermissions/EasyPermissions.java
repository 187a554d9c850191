/*
 * Shows the rationale as a plain AlertDialog on the activity, where easypermissions uses its own
 * rationale dialog fragment.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the easypermissions library, whose served build needs androidx while the app is on
 * the support library. It holds the members the app calls (through common.util.PermissionHelper)
 * and does the real work through the framework: checks, requests with an optional rationale
 * dialog, and results handed to the PermissionCallbacks receivers.
 */
public final class EasyPermissions {

    /** Told which of the requested permissions were granted and which denied. */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
    }

    private EasyPermissions() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the system for the permissions. Where the system advises a rationale, it is shown
     * first: its positive button goes on to the request, its negative button reports all of them
     * denied to the activity.
     */
    public static void requestPermissions(final Activity activity, String rationale,
                                          int positiveButton, int negativeButton,
                                          final int requestCode, final String... perms) {
        // Permissions already held still go to the system here; easypermissions instead reports
        // them to onPermissionsGranted at once and makes no request.
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!showRationale) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveButton,
                        (dialog, which) -> ActivityCompat.requestPermissions(activity, perms, requestCode))
                .setNegativeButton(negativeButton, (dialog, which) -> {
                    if (activity instanceof PermissionCallbacks) {
                        ((PermissionCallbacks) activity).onPermissionsDenied(requestCode, Arrays.asList(perms));
                    }
                })
                .show();
    }

    /** Splits a system result into granted and denied and tells each receiver that listens. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // No @AfterPermissionGranted methods are run here, unlike easypermissions, which calls
        // them on a receiver once every permission is granted.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }

    /**
     * True when one of the permissions is denied and the system will no longer ask for it
     * ("don't ask again"), so only the app's settings screen can grant it.
     */
    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
        for (String perm : perms) {
            // A granted permission never counts here; easypermissions checks only the rationale
            // flag.
            if (!hasPermissions(activity, perm)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }
}
