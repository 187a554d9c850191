/*
 * Shows either a subscribe prompt or a subscribed notice, styled for one of two modes. setMode
 * stores the mode and recolours the prompt but does not change visibility. Callers therefore
 * follow it with updateState, which reads SubscriptionManager, and in the false mode also
 * ReaderSettings, to decide which container is shown or whether the whole view is shown.
 */
package com.dallalin.bookreader.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.core.reader.manager.ReaderSettings;
import com.dallalin.googleplay.SubscriptionManager;

public class SubscribeView extends FrameLayout {

    private boolean subscribeMode;

    private View subscribeContainer;
    private View subscribedContainer;

    private ImageView subIcon;
    private TextView subTitle;
    private TextView subButton;
    private TextView subscribedContent;

    public SubscribeView(@NonNull Context context) {
        this(context, null);
    }

    public SubscribeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Views must be looked up before setMode(true) runs, because updateColors writes to them; a
     * freshly built view therefore starts in the true-mode palette.
     */
    private void initView(Context context) {
        inflate(context, R.layout.view_subscribe, this);

        subscribeContainer = findViewById(R.id.subscribe_container);
        subscribedContainer = findViewById(R.id.subscribed_container);
        subIcon = (ImageView) findViewById(R.id.sub_iv);
        subTitle = (TextView) findViewById(R.id.sub_title);
        subButton = (TextView) findViewById(R.id.sub_btn);
        subscribedContent = (TextView) findViewById(R.id.subscribed_content);

        ViewCompat.setElevation(subscribeContainer, 3);
        ViewCompat.setElevation(subscribedContainer, 3);

        setMode(true);
    }

    public void setMode(boolean mode) {
        this.subscribeMode = mode;
        updateColors();
    }

    /**
     * Only the subscribe container and its icon, title and button are restyled; the subscribed
     * container keeps its layout colours. The icon is the same drawable in both modes.
     */
    private void updateColors() {
        if (subscribeMode) {
            subscribeContainer.setBackgroundColor(getResources().getColor(com.dallalin.bookreader.base.R.color.white));

            subIcon.setImageResource(R.drawable.ico_view_subscribe);
            subTitle.setTextColor(getResources().getColor(com.dallalin.bookreader.base.R.color.common_blue));
            subButton.setBackgroundResource(R.drawable.shape_common_button);
            subButton.setTextColor(getResources().getColor(com.dallalin.bookreader.base.R.color.white));
        } else {
            subscribeContainer.setBackgroundColor(getResources().getColor(com.dallalin.bookreader.base.R.color.common_gray));

            subIcon.setImageResource(R.drawable.ico_view_subscribe);
            subTitle.setTextColor(getResources().getColor(com.dallalin.bookreader.base.R.color.load_txt_color_c));
            subButton.setBackgroundResource(R.drawable.shape_common_dark_button);
            subButton.setTextColor(getResources().getColor(com.dallalin.bookreader.base.R.color.common_blue));
        }
    }

    /**
     * In true mode, a subscribed user sees the subscribed container with SubscriptionManager's
     * text, and any other user sees the subscribe prompt. These branches change only the two
     * containers, never the view's own visibility, so a view hidden earlier in false mode stays
     * hidden. In false mode, a subscribed user or landscape orientation hides the whole view;
     * portrait with no subscription shows it with the prompt.
     */
    public void updateState() {
        if (SubscriptionManager.getInstance().isSubscribed()) {
            if (subscribeMode) {
                subscribedContainer.setVisibility(VISIBLE);
                subscribedContent.setText(SubscriptionManager.getInstance().getSubscribedContent());

                subscribeContainer.setVisibility(GONE);
            } else {
                setVisibility(GONE);
            }
        } else {
            if (subscribeMode) {
                subscribeContainer.setVisibility(VISIBLE);
                subscribedContainer.setVisibility(GONE);
            } else {
                if (ReaderSettings.getInstance().isLandscape()) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                    subscribeContainer.setVisibility(VISIBLE);
                    subscribedContainer.setVisibility(GONE);
                }
            }
        }
    }
}
