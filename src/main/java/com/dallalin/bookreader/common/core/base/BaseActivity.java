/*
 * A base screen that, when framed, wraps the subclass layout in a PageFrame under a title bar. The
 * bar's title follows the activity title, and its back button finishes the page. The frame is
 * built in onCreate, so setContentView must come after the super call there. On an unframed page,
 * setPageState and setEmptyText do nothing. The loading dialog is created on first use, reused,
 * and dismissed on destroy. showDialog, showLoadingDialog and dismissLoadingDialog only forward to
 * showConfirmDialog, showLoading and hideLoading.
 */
package com.dallalin.bookreader.common.core.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.common.dialog.CommonDialog;
import com.dallalin.bookreader.common.view.CommonTitleBarView;
import com.ebooktxt.reader.novel.romance.R;

/**
 * Base of the app's screens. A framed page gets a title bar with a back button, showing the
 * activity title, above its layout, and the page states of {@link #setPageState(int)}. Also the
 * confirm dialog, the loading dialog, and page starts and finishes with or without the window
 * animation.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * A page whose data can change outside it; each implementer overrides the method it has.
     */
    public interface DataChangeListener {
        default void onDataChanged() {
        }

        default void refreshAdapter() {
        }
    }

    /**
     * Set in onCreate; null before it.
     */
    protected FragmentManager fragmentManager;

    private final String pageName;
    private final boolean framed;
    /**
     * Null on an unframed page; the content and page-state methods test it to choose their path.
     */
    private PageFrame frame;
    private CommonTitleBarView titleBar;
    /**
     * Built on the first successful showLoading and reused for every later show.
     */
    private AppCompatDialog loadingDialog;

    public BaseActivity(String pageName) {
        this(pageName, true);
    }

    /**
     * framed false: the layout fills the window, with no title bar and no page states.
     */
    public BaseActivity(String pageName, boolean framed) {
        this.pageName = pageName;
        this.framed = framed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        if (framed) {
            // The frame is inflated without a parent, and a tap on its error view runs onRetry.
            frame = new PageFrame(getLayoutInflater(), null, this::onRetry);
            titleBar = new CommonTitleBarView(this);
            titleBar.setBackgroundColor(getResources().getColor(R.color.white));
            titleBar.setLeftImageOnClickListener(view -> finishPage(true));
            // Index 0 puts the title bar above every other frame child; the dimension resource
            // fixes its height.
            frame.root.addView(titleBar, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.common_title_bar_height)));
            super.setContentView(frame.root);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the page name and code each time the page comes to the front.
        KLog.d("Page", pageName + " " + getPageCode());
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps a loading dialog that is still showing from outliving the
        // activity's window.
        hideLoading();
        super.onDestroy();
    }

    /**
     * On a framed page the layout goes below the title bar, in the content state.
     */
    @Override
    public void setContentView(int layoutResID) {
        // frame is null on an unframed page, and also when this is called before onCreate has
        // built it.
        if (frame == null) {
            super.setContentView(layoutResID);
        } else {
            // The layout is inflated with the frame as parent only for its layout params and is
            // not attached; PageFrame adds it with its own weight. The filter keeps the title bar
            // out of the state switching.
            frame.setContent(getLayoutInflater().inflate(layoutResID, frame.root, false), this::isStateView);
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        // Every setTitle call reaches here, so the bar follows the activity title. Before
        // onCreate, titleBar is null and only the window title changes.
        super.onTitleChanged(title, color);
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    protected void setPageTitle(String title) {
        setTitle(title);
    }

    protected CommonTitleBarView getTitleBar() {
        return titleBar;
    }

    /**
     * 0 loading, 1 content, 2 empty, 3 error with a tap to retry ({@link #onRetry()}).
     */
    public void setPageState(int state) {
        if (frame != null) {
            // The filter leaves out the title bar, so the bar stays visible in every state.
            frame.setState(state, this::isStateView);
        }
    }

    private boolean isStateView(View view) {
        return view != titleBar;
    }

    protected void setEmptyText(String text) {
        if (frame != null) {
            frame.setEmptyText(text);
        }
    }

    /**
     * Called on a tap in the error state.
     */
    protected void onRetry() {
    }

    /**
     * The page's id for statistics; 0 when a page has none.
     */
    protected int getPageCode() {
        return 0;
    }

    /**
     * animate false starts the page without the window animation.
     */
    protected void startPage(Intent intent, boolean animate) {
        // Passing 0 for both animations right after the start suppresses the transition.
        startActivity(intent);
        if (!animate) {
            overridePendingTransition(0, 0);
        }
    }

    protected void finishPage(boolean animate) {
        // As in startPage, the override must follow finish() to replace the exit animation.
        finish();
        if (!animate) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * The negative and the positive button each run their listener; a null title shows none.
     */
    public void showConfirmDialog(String title, String message, String negativeText, String positiveText,
                                  DialogInterface.OnClickListener negativeListener,
                                  DialogInterface.OnClickListener positiveListener) {
        // The dialog is not shown while the activity is finishing.
        if (!isFinishing()) {
            // A null button text leaves that button out, as CommonDialog does.
            new CommonDialog(this).title(title).description(message)
                    .negativeButton(negativeText, negativeListener)
                    .positiveButton(positiveText, positiveListener)
                    .show();
        }
    }

    public void showDialog(String title, String message, String negativeText, String positiveText,
                           DialogInterface.OnClickListener negativeListener,
                           DialogInterface.OnClickListener positiveListener) {
        showConfirmDialog(title, message, negativeText, positiveText, negativeListener, positiveListener);
    }

    /**
     * Shows the loading dialog; false when it is already up or the page is finishing, so the
     * caller starts its work only once.
     */
    public boolean showLoading() {
        // Example: two quick taps each call this. The second finds the dialog showing and returns
        // false, so its caller skips the work.
        if (isFinishing() || (loadingDialog != null && loadingDialog.isShowing())) {
            return false;
        }
        if (loadingDialog == null) {
            loadingDialog = new AppCompatDialog(this);
            loadingDialog.setContentView(R.layout.dialog_loading);
            // Touches outside the dialog do not close it; only hideLoading or the back key does.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        return true;
    }

    public void hideLoading() {
        // Does nothing when the dialog was never built or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoadingDialog() {
        // The result of showLoading is dropped here.
        showLoading();
    }

    public void dismissLoadingDialog() {
        hideLoading();
    }
}
