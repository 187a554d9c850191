/*
 * Holds startup until storage permission is granted, then starts the download service, refreshes
 * index data, loads the start ad and opens MainActivity after a fixed delay. startMainFlow runs
 * once permission is held: already granted, granted in the system prompt, or granted later from
 * the settings screen. A denial closes the splash. isDestroyed keeps the delayed navigation from
 * running after the activity is gone.
 */
package com.dallalin.bookreader.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;
import com.dallalin.bookreader.ad.wrappers.StartProviderWrapper;
import com.dallalin.bookreader.common.util.PermissionHelper;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.index.repository.CategoryRepository;
import com.dallalin.bookreader.core.index.repository.HotWordStore;
import com.dallalin.bookreader.core.index.repository.RankingRepository;
import com.dallalin.bookreader.core.setting.alarm.AppSettings;
import com.dallalin.bookreader.core.setting.service.DownloadService;
import com.dallalin.googleplay.SubscriptionManager;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = "SplashActivity";
    private static final long SPLASH_DELAY_MS = 3000;

    /**
     * Static: cleared in each onCreate and set only after MainActivity has been started from here.
     */
    public static boolean isNavigated;
    private Handler handler = new Handler();
    private boolean isDestroyed = false;

    public SplashActivity() {
        super("splash", false);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // AppSettings gets the context before the base activity attaches it.
        AppSettings.getInstance().attachContext(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNavigated = false;
        setContentView(R.layout.activity_splash);
        SubscriptionManager.getInstance().refresh();
        // If permission is already held, startMainFlow runs right here, before the foreground-ad
        // preparation, the remote config fetch and the settings refresh below.
        requestStoragePermission();
        BackForeProviderWrapper.INSTANCE.prepare();
        AdRemoteConfig.fetchRemoteConfig(this);
        AppSettings.getInstance().refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The posted navigation callback is not removed, so this flag is what turns navigateToMain
        // into a no-op once the activity is gone.
        this.isDestroyed = true;
    }

    /**
     * 启动服务和刷新数据
     */
    private void startMainFlow() {
        startService(new Intent(this, DownloadService.class));

        RankingRepository.getInstance().refresh();
        CategoryRepository.getInstance().refresh();
        RankingRepository.getInstance().refreshAllRankings();

        HotWordStore.getInstance().refresh();

        StartProviderWrapper.INSTANCE.loadStartAd();
        scheduleNavigation();
    }

    /**
     * 3秒延迟跳转主界面
     */
    private void scheduleNavigation() {
        // Checked when scheduling and again in navigateToMain, since the activity may finish or be
        // destroyed during the 3000 ms wait.
        if (!isFinishing() && !isDestroyed) {
            handler.postDelayed(this::navigateToMain, SPLASH_DELAY_MS);
        }
    }

    private void navigateToMain() {
        if (!isFinishing() && !isDestroyed) {
            startPage(buildMainIntent(), false);
            finishPage(false);
            // Called after finishPage so the splash_anim_out animation applies to the splash
            // leaving the screen.
            overridePendingTransition(0, R.anim.splash_anim_out);
            isNavigated = true;
            // The start ad is shown only after MainActivity has been started and the splash
            // finished.
            StartProviderWrapper.INSTANCE.showStartAd();
        }
    }

    /**
     * Tab index 1 is set first and the launch extras are copied over it, so an extra_tab_index in
     * the launching intent overrides 1.
     */
    private Intent buildMainIntent() {
        return getIntent() != null && getIntent().getExtras() != null
                ? MainActivity.createIntent(this, 1).putExtras(getIntent().getExtras())
                : MainActivity.createIntent(this, 1);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    protected int getPageCode() {
        return 102;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SplashActivity.class);
    }

    public void requestStoragePermission() {
        // Permission requests use code 1; the answer arrives through onRequestPermissionsResult.
        if (PermissionHelper.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            startMainFlow();
        } else {
            PermissionHelper.requestPermissions(this,
                    getString(R.string.permission_request_storage_rationale),
                    R.string.permission_dialog_positive,
                    R.string.permission_dialog_negative,
                    1,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the EasyPermissions callbacks, so results come back through
        // onPermissionsGranted or onPermissionsDenied.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        startMainFlow();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanent denial opens the app settings screen, whose return is handled in
        // onActivityResult under DEFAULT_SETTINGS_REQ_CODE; any other denial closes the splash.
        if (PermissionHelper.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(R.string.permission_request_storage_rationale)
                    .setTitle(R.string.permission_dialog_title)
                    .setNegativeButton(R.string.permission_dialog_no)
                    .setPositiveButton(R.string.permission_dialog_yes)
                    .build()
                    .show();
        } else {
            finishPage(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // The settings screen always answers cancelled, so the permission itself is re-checked:
            // once granted, startup goes on. Otherwise the splash closes.
            if (PermissionHelper.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                // Going through requestStoragePermission checks the permission once more before
                // startMainFlow runs.
                requestStoragePermission();
            } else {
                finishPage(false);
            }
        }
    }
}
