/*
 * Starts the settings dialog under a fixed request code, since this Builder has no setRequestCode
 * as easypermissions has, and takes only an Activity, not also a Fragment.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the easypermissions settings dialog (see EasyPermissions). show() starts
 * {@link HolderActivity} for a result with {@link #DEFAULT_SETTINGS_REQ_CODE}: it asks whether to
 * open the app's system settings. The caller's onActivityResult then gets RESULT_CANCELED when the
 * user declined, and the settings screen's own result (the system's answers RESULT_CANCELED) once
 * the user is back from it.
 */
public class AppSettingsDialog {

    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_RATIONALE = "rationale";
    private static final String EXTRA_POSITIVE = "positive";
    private static final String EXTRA_NEGATIVE = "negative";

    private final Activity activity;
    private final Intent intent;

    private AppSettingsDialog(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public void show() {
        activity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
    }

    public static class Builder {
        private final Activity activity;
        private int title;
        private int rationale;
        private int positiveButton = android.R.string.ok;
        private int negativeButton = android.R.string.cancel;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(int rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButton(int positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        public Builder setNegativeButton(int negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }

        public AppSettingsDialog build() {
            // A title or rationale left at 0 gives the dialog no text here, where easypermissions
            // fills in its own default title and rationale.
            Intent intent = new Intent(activity, HolderActivity.class)
                    .putExtra(EXTRA_TITLE, title == 0 ? null : activity.getString(title))
                    .putExtra(EXTRA_RATIONALE, rationale == 0 ? null : activity.getString(rationale))
                    .putExtra(EXTRA_POSITIVE, activity.getString(positiveButton))
                    .putExtra(EXTRA_NEGATIVE, activity.getString(negativeButton));
            return new AppSettingsDialog(activity, intent);
        }
    }

    /** Shows the dialog over a see-through window and returns the answer as its result. */
    public static class HolderActivity extends AppCompatActivity {

        private static final int SETTINGS_REQ_CODE = 1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent intent = getIntent();
            new AlertDialog.Builder(this)
                    .setTitle(intent.getStringExtra(EXTRA_TITLE))
                    .setMessage(intent.getStringExtra(EXTRA_RATIONALE))
                    .setCancelable(false)
                    .setPositiveButton(intent.getStringExtra(EXTRA_POSITIVE), (dialog, which) -> openSettings())
                    .setNegativeButton(intent.getStringExtra(EXTRA_NEGATIVE), (dialog, which) -> finish())
                    .show();
        }

        private void openSettings() {
            try {
                startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null)), SETTINGS_REQ_CODE);
            } catch (ActivityNotFoundException e) {
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            setResult(resultCode, data);
            finish();
        }
    }
}
