/*
 * Builds a reusable title bar by inflating a fixed layout into this RelativeLayout and keeping
 * references to a left icon, a title, a search entry and two right icons. Every constructor
 * funnels into initViews, so the child references are set before any setter can run. Callers then
 * configure each part through setters. Assigning text or a drawable also makes that part visible,
 * the visibility setters let callers hide it again, and the click-listener setters wire taps
 * straight to the child view.
 */
package com.dallalin.bookreader.common.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ebooktxt.reader.novel.romance.R;

/**
 * 标题栏布局在 R.layout.view_common_title_bar 中指定.
 */
public class CommonTitleBarView extends RelativeLayout {

	private TextView titleView;
	private TextView searchView;
	private ImageView leftImage;
	private ImageView rightImage;
	private ImageView rightImage2;
	
	public CommonTitleBarView(Context context) {
		super(context);
		initViews(context, null, 0, 0);
	}
	
	public CommonTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs, 0, 0);
	}
	
	public CommonTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context, attrs, defStyleAttr, 0);
	}

	/**
	 * The four-argument RelativeLayout constructor exists only from API 21, so this overload may
	 * be called only on Lollipop or later.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public CommonTitleBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context, attrs, defStyleAttr, defStyleRes);
	}
	
	/**
	 * The inflated layout must contain all five ids looked up here; for a missing id findViewById
	 * yields null, and the matching setters would then throw a NullPointerException.
	 */
	private void initViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		inflate(context, R.layout.view_common_title_bar, this);
		
		leftImage = (ImageView) findViewById(R.id.common_title_bar_left_image);
		titleView = (TextView) findViewById(R.id.common_title_bar_title);
		searchView = (TextView) findViewById(R.id.common_title_bar_search);
		rightImage = (ImageView) findViewById(R.id.common_title_bar_right_image);
		rightImage2 = (ImageView) findViewById(R.id.common_title_bar_right_image_2);
	}
	
	/**
	 * Forces the title visible before setting text, so a title hidden earlier with
	 * setTitleVisibility reappears on the next call.
	 */
	public void setTitle(CharSequence title) {
		titleView.setVisibility(VISIBLE);
		titleView.setText(title);
	}
	
	/**
	 * Writes the visibility only when it differs from the current value, skipping a redundant
	 * call; the same pattern repeats for the search view and each image.
	 */
	public void setTitleVisibility(int visibility) {
		if (titleView.getVisibility() != visibility) {
			titleView.setVisibility(visibility);
		}
	}

	public void setSearchVisibility(int visibility) {
		if (searchView.getVisibility() != visibility) {
			searchView.setVisibility(visibility);
		}
	}

	public void setSearchOnClickListener(OnClickListener listener) {
		searchView.setOnClickListener(listener);
	}

	public void setLeftImageResource(@DrawableRes int resId) {
		leftImage.setVisibility(VISIBLE);
		leftImage.setImageResource(resId);
	}
	
	public void setLeftImageVisibility(int visibility) {
		if (leftImage.getVisibility() != visibility) {
			leftImage.setVisibility(visibility);
		}
	}
	
	public void setLeftImageOnClickListener(OnClickListener listener) {
		leftImage.setOnClickListener(listener);
	}
	
	public void setRightImageResource(@DrawableRes int resId) {
		rightImage.setVisibility(VISIBLE);
		rightImage.setImageResource(resId);
	}
	
	public void setRightImageVisibility(int visibility) {
		if (rightImage.getVisibility() != visibility) {
			rightImage.setVisibility(visibility);
		}
	}
	
	public void setRightImageOnClickListener(OnClickListener listener) {
		rightImage.setOnClickListener(listener);
	}
	
	public void setRightImage2Resource(@DrawableRes int resId) {
		rightImage2.setVisibility(VISIBLE);
		rightImage2.setImageResource(resId);
	}
	
	public void setRightImage2Visibility(int visibility) {
		if (rightImage2.getVisibility() != visibility) {
			rightImage2.setVisibility(visibility);
		}
	}
	
	public void setRightImage2OnClickListener(OnClickListener listener) {
		rightImage2.setOnClickListener(listener);
	}
}
