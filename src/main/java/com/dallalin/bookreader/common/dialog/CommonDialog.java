/*
 * Wraps AlertDialog in chained setters that return this, so a caller can set the title, message
 * and buttons in one expression before show().
 */
package com.dallalin.bookreader.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A message dialog with up to two buttons, set up by chained calls. A null title or button text
 * leaves that part out. A button closes the dialog after its listener has run.
 */
public class CommonDialog extends AlertDialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog title(String title) {
        setTitle(title);
        return this;
    }

    public CommonDialog description(String description) {
        setMessage(description);
        return this;
    }

    public CommonDialog positiveButton(String text, DialogInterface.OnClickListener listener) {
        // A null text skips setButton, so the button is absent rather than blank.
        if (text != null) {
            // A null listener still gives a button that only closes the dialog.
            setButton(BUTTON_POSITIVE, text, listener);
        }
        return this;
    }

    public CommonDialog negativeButton(String text, DialogInterface.OnClickListener listener) {
        if (text != null) {
            setButton(BUTTON_NEGATIVE, text, listener);
        }
        return this;
    }
}
