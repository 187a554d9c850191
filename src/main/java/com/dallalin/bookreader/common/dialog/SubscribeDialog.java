/*
 * The same prompt shape as ConfirmDialog plus a neutral button. The subscribe button appears only
 * after setOnConfirmListener is called.
 */
package com.dallalin.bookreader.common.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.dallalin.bookreader.ad.config.AdPrefs;
import com.ebooktxt.reader.novel.romance.R;

/**
 * Offers the subscription (reading without ads); the confirm listener runs on the subscribe
 * button, cancel only closes, and "never show" keeps the main screen from offering it again.
 */
public class SubscribeDialog extends CommonDialog {

    public SubscribeDialog(Context context) {
        super(context);
        title(context.getString(R.string.subscribe_dialog_title));
        description(context.getString(R.string.subscribe_dialog_message));
        negativeButton(context.getString(com.dallalin.bookreader.base.R.string.common_string_cancel), null);
        // A tap on the neutral button stores true under never_show_subscribe_dialog in AdPrefs;
        // then the dialog closes.
        setButton(BUTTON_NEUTRAL, context.getString(R.string.subscribe_dialog_never_show),
                (dialog, which) -> AdPrefs.put("never_show_subscribe_dialog", true));
    }

    public SubscribeDialog setOnConfirmListener(DialogInterface.OnClickListener listener) {
        // Uses the subscribe_dialog_confirm text; a second call replaces the earlier listener.
        positiveButton(getContext().getString(R.string.subscribe_dialog_confirm), listener);
        return this;
    }
}
