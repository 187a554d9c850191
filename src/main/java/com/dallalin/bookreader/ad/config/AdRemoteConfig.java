/*
 * Pulls ad and reader settings from Firebase Remote Config, copies them into AdPrefs, and serves
 * them back through static getters along with a few daily ad counters. fetchRemoteConfig sets
 * defaults and starts a fetch. On success, onRemoteConfigFetched activates the result and calls
 * saveRemoteValues, which writes each value to AdPrefs and then runs the reader and ad wrappers'
 * init methods. Until a fetch has stored a value, the getters return their own fallbacks.
 * resetDailyCounters clears per-day counters whenever the stored timestamp is not today, and
 * announcement lives only in a static field for the life of the process.
 */
package com.dallalin.bookreader.ad.config;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dallalin.bookreader.ad.wrappers.ReaderAdHalfProviderWrapper;
import com.dallalin.bookreader.ad.wrappers.ReaderAdWrapper;
import com.dallalin.bookreader.ad.wrappers.ReaderNativeAdWrapper;
import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.common.util.BookUtil;
import com.dallalin.bookreader.common.util.DateUtils;
import com.dallalin.bookreader.common.core.base.AppBaseHelper;
import com.dallalin.bookreader.core.reader.utils.ReaderUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 远程配置管理类
 * 管理Firebase远程配置及对应的本地配置
 */
public class AdRemoteConfig {
    
    // ==================== SharedPreferences Keys ====================
    
    // 远程配置对应的本地Keys
    public static final String REMOTE_URL_ENABLED_KEY = "remote_url_enabled";
    /**
     * Each local key holds the same string as its remote key below, so saveRemoteValues reads a
     * remote value and stores it under one constant. Of the URL keys, only the _2 variants are
     * copied there.
     */
    public static final String REMOTE_URL_HOST_KEY = "remote_url_host";
    public static final String REMOTE_URL_HOST_CHAPTER_KEY = "remote_url_host_chapter";
    public static final String REMOTE_URL_HOST_IMAGE_KEY = "remote_url_host_image";
    public static final String REMOTE_URL_ENABLED_2_KEY = "remote_url_enabled_2";
    public static final String REMOTE_URL_HOST_2_KEY = "remote_url_host_2";
    public static final String REMOTE_URL_HOST_CHAPTER_2_KEY = "remote_url_host_chapter_2";
    public static final String NEW_APP_FORCED_KEY = "new_app_forced";
    public static final String NEW_APP_PACKAGE_NAME_KEY = "new_app_package_name";
    public static final String INVALID_KEYWORDS_JSON_KEY = "invalid_keywords_json";
    public static final String JIASTON_ENABLED_KEY = "jiaston_enabled";
    public static final String READER_AD_VERSION_KEY = "reader_ad_version";
    public static final String REPORT_ENABLED_KEY = "report_enabled";
    
    // 本地广告配置Keys
    public static final String LAST_TIMESTAMP_KEY = "last_timestamp";
    /**
     * These are kept only on the device. resetDailyCounters zeroes READER_FB_NATIVE_COUNT_KEY and
     * READER_BATMOBI_NATIVE_INDEX_KEY, sets READER_SUBSCRIBE_DIALOG_TOGGLE_KEY back to true, and
     * leaves the other counters untouched.
     */
    public static final String START_COUNT_KEY = "start_count";
    public static final String BACK_FORE_COUNT_KEY = "back_fore_count";
    public static final String READER_CHAPTER_COUNT_KEY = "reader_chapter_count";
    public static final String READER_NATIVE_AD_COUNT_KEY = "reader_native_ad_count";
    public static final String READER_INTERSTITIAL_AD_COUNT_KEY = "reader_interstitial_ad_count";
    public static final String READER_VIDEO_AD_COUNT_KEY = "reader_video_ad_count";
    public static final String READER_SUBSCRIBE_DIALOG_TOGGLE_KEY = "reader_subscribe_dialog_toggle";
    public static final String READER_FB_NATIVE_MAX_COUNT_KEY = "reader_fb_native_max_count";
    public static final String READER_FB_NATIVE_COUNT_KEY = "reader_fb_native_count";
    public static final String READER_BATMOBI_NATIVE_MAX_COUNT_KEY = "reader_batmobi_native_max_count";
    public static final String READER_BATMOBI_NATIVE_INDEX_KEY = "reader_batmobi_native_index";
    
    // ==================== Firebase Remote Config Keys ====================
    
    public static final String REMOTE_URL_ENABLED = "remote_url_enabled";
    
    public static final String REMOTE_URL_HOST = "remote_url_host";
    
    public static final String REMOTE_URL_HOST_CHAPTER = "remote_url_host_chapter";
    
    public static final String REMOTE_URL_HOST_IMAGE = "remote_url_host_image";
    
    public static final String REMOTE_URL_ENABLED_2 = "remote_url_enabled_2";
    
    public static final String REMOTE_URL_HOST_2 = "remote_url_host_2";
    
    public static final String REMOTE_URL_HOST_CHAPTER_2 = "remote_url_host_chapter_2";
    
    public static final String NEW_APP_FORCED = "new_app_forced";
    
    public static final String NEW_APP_PACKAGE_NAME = "new_app_package_name";
    
    public static final String INVALID_KEYWORDS_JSON = "invalid_keywords_json";
    
    public static final String JIASTON_ENABLED = "jiaston_enabled";
    
    public static final String READER_AD_VERSION = "reader_ad_version";
    
    public static final String REPORT_ENABLED = "report_enabled";
    
    /**
     * This remote name lacks the reader_ prefix of its local key
     * READER_BATMOBI_NATIVE_MAX_COUNT_KEY, so the two constants cannot be swapped.
     */
    public static final String BATMOBI_NATIVE_MAX_COUNT = "batmobi_native_max_count";
    
    /**
     * The announcement is held in the static field announcement and is never written to AdPrefs.
     */
    public static final String ANNOUNCEMENT = "announcement";
    
    /**
     * Stored locally under READER_FB_NATIVE_MAX_COUNT_KEY, a different string from this remote
     * name.
     */
    public static final String FB_NATIVE_MAX_COUNT = "fb_native_max_count";
    
    // ==================== 缓存变量 ====================
    
    public static String announcement;
    
    // ==================== 公共方法 ====================
    
    /**
     * 重置每日统计数据
     */
    public static void resetDailyCounters() {
        // The stored timestamp changes only inside this block. A call on the same day as the last
        // reset therefore does nothing, while the first call on a later day resets the counters
        // and stamps the current time.
        if (DateUtils.isNotToday(AdPrefs.get(LAST_TIMESTAMP_KEY, 0L))) {
            // 重置Facebook原生广告计数
            AdPrefs.put(READER_FB_NATIVE_COUNT_KEY, 0L);
            
            // 重置订阅对话框显示状态
            AdPrefs.put(READER_SUBSCRIBE_DIALOG_TOGGLE_KEY, true);
            
            // 重置Batmobi原生广告索引
            AdPrefs.put(READER_BATMOBI_NATIVE_INDEX_KEY, 0L);
            
            // 更新时间戳
            AdPrefs.put(LAST_TIMESTAMP_KEY, System.currentTimeMillis());
        }
    }
    
    /**
     * 获取远程配置参数
     */
    public static void fetchRemoteConfig(Activity activity) {
        // Exceptions thrown while setting up or starting the fetch are logged and swallowed, so
        // the app carries on with whatever AdPrefs already holds.
        try {
            // fetch(0L) below asks for values with a zero cache age. Its listener is bound to the
            // activity, so if the activity stops before the fetch completes, onRemoteConfigFetched
            // and saveRemoteValues do not run.
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            
            // 设置配置选项
            remoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build());
            
            // 设置默认值
            applyDefaults(remoteConfig);
            
            // 获取远程配置
            remoteConfig.fetch(0L)
                    .addOnCompleteListener(activity, task -> onRemoteConfigFetched(remoteConfig, task));
                    
        } catch (Exception e) {
            KLog.d("RemoteConfig", e);
        }
    }
    
    /**
     * 远程配置获取完成回调
     */
    private static void onRemoteConfigFetched(FirebaseRemoteConfig remoteConfig, Task task) {
        // A failed fetch activates nothing and writes nothing, so the values from the last
        // successful fetch stay in AdPrefs.
        if (task.isSuccessful()) {
            // 激活远程配置
            remoteConfig.activateFetched();
            
            // 保存远程配置值
            saveRemoteValues(remoteConfig);
        }
        
        // Logged for both outcomes, after any saving has finished.
        KLog.d("RemoteConfig", "isSuccessful = " + task.isSuccessful());
    }
    
    // ==================== 私有方法 ====================
    
    /**
     * 应用默认配置值
     */
    private static void applyDefaults(FirebaseRemoteConfig remoteConfig) {
        // Only these two keys get defaults. Any other key missing on the server reads as 0, false
        // or an empty string from the Firebase getters, and that value is then stored.
        Map<String, Object> defaultValues = new HashMap<>();
        defaultValues.put(BATMOBI_NATIVE_MAX_COUNT, 10);
        defaultValues.put(REPORT_ENABLED_KEY, "true");
        remoteConfig.setDefaults(defaultValues);
    }
    
    /**
     * 保存远程配置值
     */
    private static void saveRemoteValues(FirebaseRemoteConfig remoteConfig) {
        // A single try covers every step, so an exception partway through leaves the later keys
        // unsaved and skips the init calls at the end.
        try {
            // Facebook Native Ad配置
            long fbNativeCount = remoteConfig.getLong(FB_NATIVE_MAX_COUNT);
            // If fb_native_max_count is absent on the server, getLong returns 0 and 0 is stored as
            // the local limit.
            AdPrefs.put(READER_FB_NATIVE_MAX_COUNT_KEY, fbNativeCount);
            KLog.d("RemoteConfig", "fbNativeCount = " + fbNativeCount);
            
            // 远程URL配置（主要版本）
            boolean isUseRemoteURL = remoteConfig.getBoolean(REMOTE_URL_ENABLED_2_KEY);
            // Only the _2 URL flags and hosts are refreshed here; REMOTE_URL_HOST_KEY and
            // REMOTE_URL_HOST_IMAGE_KEY are never written.
            AdPrefs.put(REMOTE_URL_ENABLED_2_KEY, isUseRemoteURL);
            KLog.d("RemoteConfig", "isUseRemoteURL = " + isUseRemoteURL);
            
            String hostRemoteURL = remoteConfig.getString(REMOTE_URL_HOST_2_KEY);
            AdPrefs.put(REMOTE_URL_HOST_2_KEY, hostRemoteURL);
            KLog.d("RemoteConfig", "hostRemoteURL = " + hostRemoteURL);
            
            String chapterRemoteURL = remoteConfig.getString(REMOTE_URL_HOST_CHAPTER_2_KEY);
            AdPrefs.put(REMOTE_URL_HOST_CHAPTER_2_KEY, chapterRemoteURL);
            KLog.d("RemoteConfig", "chapterRemoteURL = " + chapterRemoteURL);
            
            // 新应用配置
            boolean newAppForced = remoteConfig.getBoolean(NEW_APP_FORCED_KEY);
            AdPrefs.put(NEW_APP_FORCED_KEY, newAppForced);
            KLog.d("RemoteConfig", "newAppForced = " + newAppForced);
            
            String newAppPackageName = remoteConfig.getString(NEW_APP_PACKAGE_NAME_KEY);
            AdPrefs.put(NEW_APP_PACKAGE_NAME_KEY, newAppPackageName);
            KLog.d("RemoteConfig", "newAppPackageName = " + newAppPackageName);
            
            // 无效关键词配置
            String invalidKeywordsJson = remoteConfig.getString(INVALID_KEYWORDS_JSON_KEY);
            AdPrefs.put(INVALID_KEYWORDS_JSON_KEY, invalidKeywordsJson);
            KLog.d("RemoteConfig", "invalidKeywordsJson = " + invalidKeywordsJson);
            
            // Jiaston配置
            boolean jiastonEnabled = remoteConfig.getBoolean(JIASTON_ENABLED_KEY);
            AdPrefs.put(JIASTON_ENABLED_KEY, jiastonEnabled);
            KLog.d("RemoteConfig", "jiastonEnabled = " + jiastonEnabled);
            
            // Batmobi原生广告配置
            long batmobiNativeMaxCount = remoteConfig.getLong(BATMOBI_NATIVE_MAX_COUNT);
            // If the server omits this key, applyDefaults makes getLong return 10, which matches
            // the getter's fallback.
            AdPrefs.put(READER_BATMOBI_NATIVE_MAX_COUNT_KEY, batmobiNativeMaxCount);
            KLog.d("RemoteConfig", "batmobiNativeMaxCount = " + batmobiNativeMaxCount);
            
            // 阅读器广告版本
            int readerAdVersion = (int) remoteConfig.getLong(READER_AD_VERSION_KEY);
            // The long is cast to int. If the key is absent remotely, 0 is stored, so
            // getReaderAdVersion returns 0 rather than its fallback of 1.
            AdPrefs.put(READER_AD_VERSION_KEY, readerAdVersion);
            KLog.d("RemoteConfig", "readerAdVersion = " + readerAdVersion);
            
            // 报告启用配置
            boolean reportEnabled = remoteConfig.getBoolean(REPORT_ENABLED_KEY);
            // The string default "true" from applyDefaults parses to true, so reporting stays on
            // unless the server says otherwise.
            AdPrefs.put(REPORT_ENABLED_KEY, reportEnabled);
            KLog.d("RemoteConfig", "reportEnabled = " + reportEnabled);
            
            // 公告
            announcement = remoteConfig.getString(ANNOUNCEMENT);
            
            // 初始化相关配置
            AppBaseHelper.init();
            // These init calls run only after every value above has been written, and only after a
            // successful fetch with no exception along the way.
            ReaderUtils.init();
            ReaderAdWrapper.init();
            ReaderNativeAdWrapper.loadWrapperVersion();
            ReaderAdHalfProviderWrapper.loadWrapperVersion();
            
        } catch (Exception e) {
            // The exception is logged and not rethrown, so the fetch callback always finishes.
            KLog.e(e);
        }
    }
    
    // ==================== Getter方法 ====================
    
    /**
     * 获取远程URL是否启用
     */
    public static boolean isRemoteUrlEnabled() {
        // Reads the _2 flag written by saveRemoteValues and returns false until a successful fetch
        // has stored it.
        return AdPrefs.get(REMOTE_URL_ENABLED_2_KEY, false);
    }
    
    /**
     * 获取远程URL主机
     */
    public static String getRemoteUrlHost() {
        // Returns null until a fetch has stored a host. After that, a host missing on the server
        // is stored as an empty string, not null.
        return AdPrefs.get(REMOTE_URL_HOST_2_KEY, null);
    }
    
    /**
     * 获取远程URL章节主机
     */
    public static String getRemoteUrlHostChapter() {
        return AdPrefs.get(REMOTE_URL_HOST_CHAPTER_2_KEY, null);
    }
    
    /**
     * 获取新应用是否强制
     */
    public static boolean isNewAppForced() {
        return AdPrefs.get(NEW_APP_FORCED_KEY, false);
    }
    
    /**
     * 获取新应用包名
     */
    public static String getNewAppPackageName() {
        return AdPrefs.get(NEW_APP_PACKAGE_NAME_KEY, null);
    }
    
    /**
     * 获取订阅对话框是否启用
     */
    public static boolean isSubscribeDialogEnabled() {
        // Defaults to true, and resetDailyCounters sets it back to true each new day.
        return AdPrefs.get(READER_SUBSCRIBE_DIALOG_TOGGLE_KEY, true);
    }
    
    /**
     * 禁用订阅对话框
     */
    public static void disableSubscribeDialog() {
        // The dialog stays off only until resetDailyCounters sees a new day.
        AdPrefs.put(READER_SUBSCRIBE_DIALOG_TOGGLE_KEY, false);
    }
    
    /**
     * 获取无效关键词JSON
     */
    public static String getInvalidKeywordsJson() {
        return AdPrefs.get(INVALID_KEYWORDS_JSON_KEY, null);
    }
    
    /**
     * 获取公告
     */
    public static String getAnnouncement() {
        // Before any successful fetch in this process the field is null, and BookUtil.nullToEmpty
        // is applied to it before returning.
        return BookUtil.nullToEmpty(announcement);
    }
    
    /**
     * 获取Batmobi原生广告最大数量
     */
    public static long getBatmobiNativeMaxCount() {
        // The fallback of 10 matches the remote default in applyDefaults.
        return AdPrefs.get(READER_BATMOBI_NATIVE_MAX_COUNT_KEY, 10L);
    }
    
    /**
     * 获取Batmobi原生广告索引
     */
    public static long getBatmobiNativeIndex() {
        return AdPrefs.get(READER_BATMOBI_NATIVE_INDEX_KEY, 0L);
    }
    
    /**
     * 增加Batmobi原生广告索引
     */
    public static void incrementBatmobiNativeIndex() {
        // This read-then-write moves the index up by one, for example from 3 to 4.
        // resetDailyCounters sets it back to 0 on a new day.
        AdPrefs.put(READER_BATMOBI_NATIVE_INDEX_KEY, getBatmobiNativeIndex() + 1);
    }
    
    /**
     * 获取阅读器广告版本
     */
    public static int getReaderAdVersion() {
        // The fallback of 1 applies only if no fetch has ever stored a version.
        return AdPrefs.get(READER_AD_VERSION_KEY, 1);
    }
    
    /**
     * 获取报告是否启用
     */
    public static boolean isReportEnabled() {
        // Defaults to true, in line with the remote default "true" set in applyDefaults.
        return AdPrefs.get(REPORT_ENABLED_KEY, true);
    }
}
