/*
 * Sets the application up once, in the main process only. attachBaseContext installs MultiDex and
 * works out isMainProcess, and onCreate uses that flag to guard all setup: the update-notification
 * handler, utility singletons, the content module, the ad SDKs and the activity lifecycle tracker.
 * The tracker counts started activities to keep the static isAppInForeground flag current. When
 * the app comes back to the foreground it shows the BackForeProviderWrapper ad, unless
 * skipForegroundCheck was set or the returning activity is the splash.
 */
package com.dallalin.bookreader.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.f;
import com.frecorp.k;
import com.google.android.gms.ads.MobileAds;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.MultiDexUtils;
import com.dallalin.bookreader.base.content.ContentModule;
import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.base.net.UUIDHelper;
import com.dallalin.bookreader.common.core.prefs.AppLogger;
import com.dallalin.bookreader.common.core.base.AppBaseHelper;
import com.dallalin.bookreader.core.reader.utils.ReaderUtils;
import com.dallalin.bookreader.core.setting.alarm.AlarmScheduler;
import com.dallalin.googleplay.SubscriptionManager;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;

import org.security.device.token.creator.DeviceSecurity;

public class App extends Application {

    /**
     * Static so any class can read it without the Application; ActivityLifecycleTracker sets it
     * true on the first activity start and false on the last stop.
     */
    public static boolean isAppInForeground;
    /**
     * One-shot: when set, the next return to the foreground shows no ad, and shouldCountStart
     * clears it at that moment.
     */
    public static boolean skipForegroundCheck;
    // 由于App启动调用多次,需判断是否为主进程
    protected boolean isMainProcess = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so that classes kept in secondary
        // dex files can be loaded by the rest of startup.
        MultiDex.install(base);
        String processName = CommonUtil.getProcessName(base, android.os.Process.myPid());
        // An empty process name is treated as the main process, so setup still runs when the name
        // can't be resolved.
        isMainProcess = base.getPackageName().equals(processName) || TextUtils.isEmpty(processName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (isMainProcess) {
            BookUpdateNotifier.registerInstance();
            DeviceSecurity.init(this, false);
            UUIDHelper.getInstance().init(this);
            CommonUtil.init(this);
            SubscriptionManager.getInstance().init(this);
            KLog.init(CommonUtil.isDebugMode(), "Reader");

            ContentModule contentModule = ContentModule.getInstance();
            contentModule.init(this);
            contentModule.reset(0L);

            // Initialize all third-party SDKs
            initThirdPartySdks();

            // Logs the loaded dex classes on a background thread in debug builds.
            new Thread(this::logDexClassesIfDebug, "init_app_background").start();

            AppBaseHelper.init();

            ReaderUtils.init();
            AlarmScheduler.getInstance().scheduleIfEnabled();

            // Registered at the end of main-process setup and before any activity starts, so the
            // first start moves the counter from zero.
            registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

            // This runs after initThirdPartySdks, which already derived AdConfig.ADS_ENABLED from
            // the enabled state, so switching AppLogger off here leaves ADS_ENABLED as it was for
            // this process.
            if (AppLogger.getInstance().isEnabled()) {
                AppLogger.getInstance().setEnabled(false);
            }
        }
    }

    /**
     * Runs on the background thread started in onCreate; outside debug builds it returns at once,
     * and the returned class list is not used.
     */
    private void logDexClassesIfDebug() {
        if (CommonUtil.isDebugMode()) {
            MultiDexUtils.getLoadedExternalDexClasses(getApplicationContext());
        }
    }

    /**
     * Each SDK is initialised with the Application context, and the Vungle and MoPub completion
     * callbacks only log under the "reader_ad" tag.
     */
    private void initThirdPartySdks() {
        // Facebook Audience Network
        f.a(this);
        // Google Mobile Ads (AdMob)
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        // Vungle
        Vungle.init("YOUR_VUNGLE_APP_ID", this, new InitCallback() {
            @Override
            public void onSuccess() {
                KLog.d("reader_ad", "[VUNGLE LOG] app init success");
            }

            @Override
            public void onError(Throwable throwable) {
                KLog.d("reader_ad", "[VUNGLE LOG] app init error:" + throwable.toString());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementReferenceId) {
                KLog.d("reader_ad", "[VUNGLE LOG] app init cache" + placementReferenceId);
            }
        });
        // MoPub
        MoPub.initializeSdk(this,
                new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID").build(),
                App::onMopubInitialized);
        // AppLovin
        AppLovinSdk.initializeSdk(this);
        k.a(this, "YOUR_FRECORP_APP_ID", App::onAdConsentChanged);

        AdRemoteConfig.resetDailyCounters();
        // Ads stay on only when AppLogger is not enabled at this moment in startup.
        AdConfig.ADS_ENABLED = !AppLogger.getInstance().isEnabled();
    }

    private static void onMopubInitialized() {
        KLog.d("reader_ad", "[MOPUB LOG] onInitializationFinished");
    }

    /**
     * Reads the whole "json.txt" asset in 4096-byte chunks and decodes it with the platform
     * default charset through ByteArrayOutputStream.toString(). On an IOException it logs the
     * error and returns whatever was read, which is an empty string if the open itself failed.
     */
    private String readAssetText(Context context) {
        final int bufferSize = 0x1000;

        ByteArrayOutputStream content = new ByteArrayOutputStream();

        BufferedInputStream is = null;

        try {
            is = new BufferedInputStream(context.getAssets().open("json.txt"));
            byte[] buf = new byte[bufferSize];
            int len = 0;
            while ((len = is.read(buf)) > 0)
                content.write(buf, 0, len);
        } catch (IOException e) {
            Log.e("", "IOException :" + e.getMessage());
        } finally {
            // The stream is null here when open() threw, which is why closeQuietly accepts null.
            closeQuietly(is);
        }
        return content.toString();
    }

    /**
     * Returns at once on null; a failing close is swallowed because the caller already has its
     * data.
     */
    private void closeQuietly(Closeable closeable) {

        if (closeable == null) {
            return;
        }

        try {

            closeable.close();

        } catch (IOException ignored) {

        }
    }

    private static void onAdConsentChanged(boolean consentGranted) {
    }

    /**
     * The counter goes up on each onActivityStarted and down on each onActivityStopped. When one
     * activity opens another, the new one starts before the old one stops, so the count stays
     * above zero and no background/foreground pair is reported.
     */
    private class ActivityLifecycleTracker implements ActivityLifecycleCallbacks {

        private int startedActivityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Example: with no activity started, the first onActivityStarted sees 0, so the app
            // counts as foregrounded; a second activity started on top of it sees 1 and skips this
            // block.
            if (startedActivityCount == 0) {
                isAppInForeground = true;
                KLog.e("Application", "App Running Foreground");
                // shouldCountStart runs first, so a pending skip flag is used up even when the
                // returning activity is the splash.
                if (shouldCountStart(activity) && isNotSplashActivity(activity)) {
                    String shortName = activity.getClass().getSimpleName();
                    KLog.e("Application", "activity name = " + shortName);
                    BackForeProviderWrapper.INSTANCE.show(activity);
                }
            }

            startedActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // There is no floor at zero; the count relies on every stop being matched by an
            // earlier start.
            startedActivityCount--;
            if (startedActivityCount == 0) {
                isAppInForeground = false;
                KLog.e("Application", "App Running Background");
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        private boolean isNotSplashActivity(Activity activity) {
            return !(activity instanceof SplashActivity);
        }

        /**
         * Returns false once and clears the flag, so only a single return to the foreground is
         * suppressed.
         */
        private boolean shouldCountStart(Activity activity)
        {
            if (skipForegroundCheck) {
                skipForegroundCheck = false;
                return false;
            }

            return true;
        }
    }
}
