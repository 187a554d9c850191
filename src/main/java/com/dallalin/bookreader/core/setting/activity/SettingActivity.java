/*
 * Settings screen that toggles reminders, clears the cache, switches the app language and links to
 * the subscription, disclaimer and history screens. onCreate registers SettingHandler, wires the
 * views, then asks AppSettings for the cache size, which comes back as a CacheSizeEvent. Cache
 * clearing likewise ends in a CacheClearedEvent that hides loading. onResume refreshes the
 * subscription text and resyncs the reminder toggle without firing alarmsListener. Choosing a
 * different language stores it and restarts the app.
 */
package com.dallalin.bookreader.core.setting.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.common.util.AppRestarter;
import com.dallalin.bookreader.common.util.LocaleHelper;
import com.dallalin.bookreader.core.reader.utils.FileUtils;
import com.dallalin.bookreader.core.setting.alarm.AlarmScheduler;
import com.dallalin.bookreader.core.setting.alarm.AppSettings;
import com.dallalin.bookreader.core.setting.event.CacheClearedEvent;
import com.dallalin.bookreader.core.setting.event.CacheSizeEvent;
import com.dallalin.googleplay.SubscriptionManager;

import java.util.Locale;

public class SettingActivity extends BaseActivity {
    /**
     * Stores the new flag first, then schedules or cancels alarms. Turning it on without
     * notification permission leaves the stored flag true but unchecks the toggle, offers the
     * notification settings and schedules nothing.
     */
    private CompoundButton.OnCheckedChangeListener alarmsListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AppSettings.getInstance().setAlarmsEnabled(isChecked);
            if (isChecked) {
                if (AppSettings.getInstance().isNotificationAllowed()) {
                    AlarmScheduler.getInstance().scheduleAlarms();
                    return;
                }
                // Goes through setAlarmsChecked so that this uncheck does not call the listener
                // again.
                SettingActivity.this.setAlarmsChecked(false);
                // Cancel comes first and setup second; only the second opens notification
                // settings.
                SettingActivity.this.showConfirmDialog(null, SettingActivity.this.getString(R.string.setting_notification_setup_desc), SettingActivity.this.getString(com.dallalin.bookreader.base.R.string.common_string_cancel), SettingActivity.this.getString(com.dallalin.bookreader.base.R.string.common_string_setup), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppSettings.getInstance().openNotificationSettings(SettingActivity.this);
                    }
                });
                return;
            }
            AlarmScheduler.getInstance().cancelAlarms();
        }
    };
    private ToggleButton alarmsToggle;
    private TextView cacheSizeView;
    private SettingHandler handler = new SettingHandler(this);
    private String[] languageNames;
    private TextView languageValueView;
    private TextView subscriptionView;

    public SettingActivity() {
        super("setting");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_title);
        setContentView(R.layout.activity_setting);
        // SettingHandler writes to cacheSizeView, so initViews has to run before loadSettings
        // requests the size.
        this.handler.register();
        initViews();
        loadSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSubscriptionText();
        // The toggle is checked only if both the stored flag and the notification permission hold,
        // so a permission turned off elsewhere shows as off while the stored flag is kept.
        setAlarmsChecked(AppSettings.getInstance().isAlarmsEnabled() && AppSettings.getInstance().isNotificationAllowed());
    }

    private void updateSubscriptionText() {
        String str;
        TextView textView = this.subscriptionView;
        if (SubscriptionManager.getInstance().isSubscribed()) {
            // The subscribed text is the resource string followed directly by getSubscriptionInfo,
            // with no separator added.
            str = getString(R.string.disclaimer_subscribed) + SubscriptionManager.getInstance().getSubscriptionInfo();
        } else {
            str = getString(R.string.disclaimer_subscribe);
        }
        textView.setText(str);
    }

    private void initViews() {
        this.subscriptionView = (TextView) findViewById(R.id.setting_sub);
        // The same view is looked up twice: once kept as subscriptionView, once to attach the
        // click listener.
        findViewById(R.id.setting_sub).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SettingActivity.this.onSubscribeClick(v);
            }
        });
        findViewById(R.id.setting_disclaimer).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SettingActivity.this.onDisclaimerClick(v);
            }
        });
        findViewById(R.id.setting_history).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SettingActivity.this.onHistoryClick(v);
            }
        });
        ((TextView) findViewById(R.id.setting_cache_path)).setText(FileUtils.getCachePath());
        this.cacheSizeView = (TextView) findViewById(R.id.setting_cache_size);
        findViewById(R.id.setting_cache).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SettingActivity.this.onCleanCacheClick(v);
            }
        });
        this.alarmsToggle = (ToggleButton) findViewById(R.id.setting_alarms_toggle);
        // Indexes in this array match AppSettings.getLanguage and the which values handled in
        // onLanguageSelected; the stored language must be within the array's bounds for the label
        // lookup below.
        this.languageNames = getResources().getStringArray(R.array.setting_language);
        findViewById(R.id.setting_language).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SettingActivity.this.onLanguageClick(v);
            }
        });
        this.languageValueView = (TextView) findViewById(R.id.setting_language_value);
        this.languageValueView.setText(this.languageNames[AppSettings.getInstance().getLanguage()]);
    }

    private void onSubscribeClick(View v) {
        SubscriptionManager.getInstance().subscribe(this);
    }

    private void onDisclaimerClick(View v) {
        startActivity(DisclaimerActivity.createIntent(this));
    }

    private void onHistoryClick(View v) {
        startActivity(HistoryBookListActivity.createIntent(this));
    }

    private void onCleanCacheClick(View v) {
        // Cancel comes first and the confirm label second; only the second clears the cache.
        showConfirmDialog(null, getString(R.string.setting_clean_cache_tips), getString(com.dallalin.bookreader.base.R.string.common_string_cancel), getString(R.string.setting_clean_cache_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SettingActivity.this.cleanCache();
            }
        });
    }

    private void onLanguageClick(View v) {
        // The current index is passed so the dialog preselects it and onLanguageSelected can tell
        // a re-selection of the same item.
        showLanguageDialog(AppSettings.getInstance().getLanguage());
    }

    private void loadSettings() {
        AppSettings.getInstance().loadCacheSize();
    }

    private void cleanCache() {
        // clearCache runs only if showLoading returns true; SettingHandler ends the loading on
        // CacheClearedEvent.
        if (showLoading()) {
            AppSettings.getInstance().clearCache(this);
        }
    }

    // Detach the listener while updating so the change is not treated as a user toggle
    private void setAlarmsChecked(boolean checked) {
        this.alarmsToggle.setOnCheckedChangeListener(null);
        this.alarmsToggle.setChecked(checked);
        this.alarmsToggle.setOnCheckedChangeListener(this.alarmsListener);
    }

    private void showLanguageDialog(final int value) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.setting_language_title);
        // value is captured as the selection at open time. Tapping an item goes straight to
        // onLanguageSelected, which dismisses the dialog, so there is no separate confirm step.
        builder.setSingleChoiceItems(this.languageNames, value, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SettingActivity.this.onLanguageSelected(value, dialog, which);
            }
        });
        // The positive button carries the cancel label and only dismisses.
        builder.setPositiveButton(com.dallalin.bookreader.base.R.string.common_string_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Looked up only after show(), and a null result is skipped.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(Color.BLACK);
        }
    }

    private void onLanguageSelected(int value, DialogInterface dialog, int which) {
        // Picking the same index only dismisses. Index 0 resets the locale, while 1 and 2 set
        // simplified or traditional Chinese; each then saves the index, updates the label and
        // restarts. An index above 2 changes nothing but still dismisses.
        if (value != which) {
            switch (which) {
                case 0:
                    LocaleHelper.resetLocale(this);
                    AppSettings.getInstance().setLanguage(which);
                    this.languageValueView.setText(this.languageNames[which]);
                    restartActivity();
                    break;
                case 1:
                    LocaleHelper.setLocale(this, Locale.SIMPLIFIED_CHINESE);
                    AppSettings.getInstance().setLanguage(which);
                    this.languageValueView.setText(this.languageNames[which]);
                    restartActivity();
                    break;
                case 2:
                    LocaleHelper.setLocale(this, Locale.TRADITIONAL_CHINESE);
                    AppSettings.getInstance().setLanguage(which);
                    this.languageValueView.setText(this.languageNames[which]);
                    restartActivity();
                    break;
            }
        }
        dialog.dismiss();
    }

    /**
     * This activity is finished before AppRestarter.restart is called with it as the context.
     */
    private void restartActivity() {
        finish();
        AppRestarter.getInstance().restart(this);
    }

    @Override
    protected void onDestroy() {
        this.handler.unregister();
        super.onDestroy();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    private static class SettingHandler extends EventHandler {
        private SettingActivity mView;

        private SettingHandler(SettingActivity mView) {
            this.mView = mView;
        }

        /**
         * A null size leaves the previous text in place.
         */
        public void onEvent(CacheSizeEvent event) {
            if (event.size != null) {
                this.mView.cacheSizeView.setText(event.size);
            }
        }

        /**
         * Loading is hidden before the null check, so it ends even when no size is sent.
         */
        public void onEvent(CacheClearedEvent event) {
            this.mView.hideLoading();
            if (event.size != null) {
                this.mView.cacheSizeView.setText(event.size);
            }
        }
    }
}
