/*
 * Shows the disclaimer text. On create it registers a DisclaimerHandler, asks AppSettings to load
 * the disclaimer and sets page state 0. When a DisclaimerEvent with non-null content reaches the
 * handler, the page switches to state 1 and the text goes into the disclaimer_content view; the
 * handler is unregistered in onDestroy.
 */
package com.dallalin.bookreader.core.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.setting.alarm.AppSettings;
import com.dallalin.bookreader.core.setting.event.DisclaimerEvent;

public class DisclaimerActivity extends BaseActivity {
    /**
     * Created with the field, so it holds this activity from construction; it is registered in
     * onCreate before the load request, so it is in place when the reply comes.
     */
    private DisclaimerHandler handler = new DisclaimerHandler(this);

    public DisclaimerActivity() {
        super("disclaimer");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler.register();
        setTitle(R.string.disclaimer_title);
        setContentView(R.layout.activity_disclaimer);
        AppSettings.getInstance().loadDisclaimer();
        setPageState(0);
    }

    @Override
    protected void onDestroy() {
        this.handler.unregister();
        super.onDestroy();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, DisclaimerActivity.class);
    }

    private static class DisclaimerHandler extends EventHandler {
        private DisclaimerActivity mView;

        private DisclaimerHandler(DisclaimerActivity mView) {
            this.mView = mView;
        }

        public void onEvent(DisclaimerEvent event) {
            // An event with null content leaves the page in state 0 with no text set.
            if (event.content != null) {
                this.mView.setPageState(1);
                ((TextView) this.mView.findViewById(R.id.disclaimer_content)).setText(event.content);
            }
        }
    }
}
