/*
 * Builds a subscribe prompt from string resources with only a cancel button. The subscribe button
 * comes from setOnConfirmListener, so without that call the dialog offers no way to confirm.
 */
package com.dallalin.bookreader.common.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.ebooktxt.reader.novel.romance.R;

/**
 * Tells that a feature is for subscribers and offers to subscribe; the confirm listener runs on
 * the subscribe button, cancel only closes.
 */
public class ConfirmDialog extends CommonDialog {

    /**
     * cancelable false keeps the dialog up on back and outside taps, so one of its buttons must
     * close it.
     */
    public ConfirmDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        title(context.getString(R.string.confirm_dialog_subscribe_title));
        description(context.getString(R.string.confirm_dialog_subscribe_message));
        // The cancel text comes from the base module's resources, not from this app's R.
        negativeButton(context.getString(com.dallalin.bookreader.base.R.string.common_string_cancel), null);
    }

    public ConfirmDialog setOnConfirmListener(DialogInterface.OnClickListener listener) {
        // Calling this again replaces the listener of the subscribe button.
        positiveButton(getContext().getString(R.string.subscribe_dialog_confirm), listener);
        return this;
    }
}
