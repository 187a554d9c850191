/*
 * Hosts three tabs (bookshelf, ranking, category) under a bottom tab bar. Each tab's fragment is
 * created and added on its first selection, and later switches just hide and show fragments in the
 * same container. onCreate picks the start tab from the launch intent and then shows either a
 * blocking dialog that sends the user to another app's store page or, when that doesn't apply, a
 * subscribe dialog. Leaving the app takes two back presses within two seconds.
 */
package com.dallalin.bookreader.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;

import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.config.AdPrefs;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.app.view.BottomTabBarView;
import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.common.dialog.CommonDialog;
import com.dallalin.bookreader.common.dialog.SubscribeDialog;
import com.dallalin.bookreader.common.util.ToastUtils;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.common.main.MainTab;
import com.dallalin.bookreader.common.main.MainTabHost;
import com.dallalin.bookreader.core.index.fragment.BookshelfFragment;
import com.dallalin.bookreader.core.index.fragment.CategoryFragment;
import com.dallalin.bookreader.core.index.fragment.RankingFragment;
import com.dallalin.googleplay.SubscriptionManager;

public class MainActivity extends BaseActivity implements MainTabHost {

    /**
     * Read in onCreate and mapped through MainTab.fromIndex; a missing extra means index 0.
     */
    private static final String EXTRA_TAB_INDEX = "extra_tab_index";
    private static final String EXTRA_RESTART = "extra_restart";

    private BookshelfFragment bookshelfFragment;
    private RankingFragment rankingFragment;
    private CategoryFragment categoryFragment;
    private BottomTabBarView bottomTabBar;
    /**
     * Starting at 0 makes the first press always look older than two seconds, so it only shows the
     * tip.
     */
    private long lastBackPressTime = 0;

    public MainActivity() {
        super("main", false);
    }

    /**
     * Fragments that the FragmentManager restores after recreation attach through this callback.
     * Filling the fields here makes showFragmentForTab show them instead of adding duplicates, and
     * the null checks keep the first fragment of each type.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (bookshelfFragment == null && fragment instanceof BookshelfFragment) {
            bookshelfFragment = (BookshelfFragment) fragment;
        } else if (rankingFragment == null && fragment instanceof RankingFragment) {
            rankingFragment = (RankingFragment) fragment;
        } else if (categoryFragment == null && fragment instanceof CategoryFragment) {
            categoryFragment = (CategoryFragment) fragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bottomTabBar = (BottomTabBarView) findViewById(R.id.main_tab_bottom);
        ViewCompat.setElevation(bottomTabBar, 40.0F);
        Intent intent = getIntent();
        setupBottomTabs(MainTab.fromIndex(intent.getIntExtra(EXTRA_TAB_INDEX, 0)));
        // The two dialogs exclude each other: while the forced-update dialog is up, the subscribe
        // dialog is skipped.
        if (showForcedUpdateDialog())
            return;
        showSubscribeDialogIfNeeded();
    }

    /**
     * Returns true only when remote config forces the new app and the user is not subscribed. The
     * dialog can't be cancelled by back or an outside touch, so confirming, which leaves through
     * openStoreListing, is its only exit.
     */
    private boolean showForcedUpdateDialog() {
        if (!AdRemoteConfig.isNewAppForced() || SubscriptionManager.getInstance().isSubscribed())
            return false;
        CommonDialog dialog = new CommonDialog(this)
            .title(getString(R.string.new_app_forced_title))
            .description(getString(R.string.new_app_forced_desc))
            .positiveButton(getString(com.dallalin.bookreader.base.R.string.common_string_confirm),
                    this::onForcedUpdateConfirmed)
            .negativeButton(null, null);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return true;
    }

    private void onForcedUpdateConfirmed(DialogInterface dialog, int which) {
        openStoreListing();
    }

    /**
     * Tries the Play Store app first and falls back to the web listing; if neither resolves,
     * nothing opens. finish() runs in every case, exceptions included, so this activity always
     * closes.
     */
    private void openStoreListing() {
        try {
            // Try opening in Google Play app first
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=" + AdRemoteConfig.getNewAppPackageName()));
            marketIntent.setPackage("com.android.vending");
            // Setting the package to com.android.vending means resolveActivity succeeds only when
            // the Play Store app is installed.
            if (marketIntent.resolveActivity(getPackageManager()) != null)
                startActivity(marketIntent);
            else {
                // Fallback to browser
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + AdRemoteConfig.getNewAppPackageName()));
                if (webIntent.resolveActivity(getPackageManager()) != null)
                    startActivity(webIntent);
            }
        } catch (Exception e) {
            KLog.e(e);
        }
        finish();
    }

    private void showSubscribeDialogIfNeeded() {
        // Only shown while ads are enabled and the user hasn't chosen "never show"
        if (!AdConfig.isAdEnabled() || AdPrefs.getBoolean("never_show_subscribe_dialog", false))
            return;
        new SubscribeDialog(this)
            .setOnConfirmListener(this::onSubscribeConfirmed)
            .show();
    }

    private void onSubscribeConfirmed(DialogInterface dialog, int which) {
        SubscriptionManager.getInstance().subscribe(this);
    }

    /**
     * Fragments are created only through onBottomTabSelected, so the start tab's content appears
     * only if setCurrentTab notifies this listener.
     */
    private void setupBottomTabs(MainTab startTab) {
        bottomTabBar = (BottomTabBarView) findViewById(R.id.main_tab_bottom);
        bottomTabBar.setOnBottomTabSelectedListener(this::onBottomTabSelected);
        selectTab(startTab);
    }

    /**
     * All three tabs take the same path and reselection is not treated differently; returning true
     * for every tab means every selection is accepted.
     */
    private boolean onBottomTabSelected(MainTab selectedTab, boolean reselected) {
        switch (selectedTab) {
            case TAB_BOOKSHELF:
                showFragmentForTab(selectedTab);
                break;

            case TAB_RANKING:
                showFragmentForTab(selectedTab);
                break;

            case TAB_CATEGORY:
                showFragmentForTab(selectedTab);
                break;
        }

        return true;
    }

    private void selectTab(MainTab tab) {
        if (bottomTabBar != null) {
            bottomTabBar.setCurrentTab(tab);
        }
    }

    /**
     * Each transaction first hides every fragment that exists and then adds or shows the target,
     * so exactly one of the known fragments stays visible in main_fragment_content.
     */
    private void showFragmentForTab(MainTab tab) {
        FragmentTransaction fragmentTran = fragmentManager.beginTransaction();
        hideAllFragments(fragmentTran);

        switch (tab) {
            case TAB_BOOKSHELF: {
                if (bookshelfFragment == null) {
                    // 如果BookshelfFragment为空，才去创建并添加
                    bookshelfFragment = new BookshelfFragment();
                    fragmentTran.add(R.id.main_fragment_content, bookshelfFragment);
                } else {
                    // 如果BookshelfFragment不为空，则直接将它显示出来
                    fragmentTran.show(bookshelfFragment);
                }
                break;
            }

            case TAB_RANKING: {
                if (rankingFragment == null) {
                    // 如果RankingFragment为空，才去创建并添加
                    rankingFragment = new RankingFragment();
                    fragmentTran.add(R.id.main_fragment_content, rankingFragment);
                } else {
                    // 如果RankingFragment不为空，则直接将它显示出来
                    fragmentTran.show(rankingFragment);
                }
                break;
            }

            case TAB_CATEGORY: {
                if (categoryFragment == null) {
                    // 如果CategoryFragment为空，才去创建并添加
                    categoryFragment = new CategoryFragment();
                    fragmentTran.add(R.id.main_fragment_content, categoryFragment);
                } else {
                    // 如果CategoryFragment不为空，则直接将它显示出来
                    fragmentTran.show(categoryFragment);
                }
                break;
            }
        }

        // commitAllowingStateLoss lets a tab switch go through even after the state has been
        // saved; such a change can be lost if the activity is recreated.
        fragmentTran.commitAllowingStateLoss();
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        hideFragment(transaction, bookshelfFragment);
        hideFragment(transaction, rankingFragment);
        hideFragment(transaction, categoryFragment);
    }

    private void hideFragment(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }


    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    private void handleBackPress() {
        if (isBackPressedTwice()) {
            // 退出程序
            finishPage(false);
        } else {
            // 提示再按一次退出程序
            ToastUtils.show(R.string.main_back_tips);
        }
    }

    /**
     * Example: a press at 10000 ms stores 10000 and returns false; a press at 11500 ms is 1500 ms
     * later, under 2000, so it returns true. A true result does not update lastBackPressTime.
     */
    private boolean isBackPressedTwice() {
        long time = System.currentTimeMillis();

        if (time - lastBackPressTime < 2 * 1000) {
            return true;
        } else {
            lastBackPressTime = time;
            return false;
        }
    }

    @Override
    public MainTab getCurrentTab() {
        // Falls back to the bookshelf tab before onCreate has found the tab bar.
        return bottomTabBar != null ? bottomTabBar.getCurrentTab() : MainTab.TAB_BOOKSHELF;
    }

    @Override
    public void setCurrentTab(MainTab tab) {
        selectTab(tab);
    }


    /**
     * The index goes through MainTab.fromIndex when MainActivity starts.
     */
    public static Intent createIntent(Context context, int tabIndex) {
        return new Intent(context, MainActivity.class).putExtra(EXTRA_TAB_INDEX, tabIndex);
    }
}
