/*
 * Builds a search title bar from an inflated layout holding a left image, a text field, a right
 * text and a clear button, and exposes methods that forward text and listeners to those children.
 * Every constructor runs initViews, which inflates the layout and resolves the four child fields
 * that all the other methods use.
 */
package com.dallalin.bookreader.core.index.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ebooktxt.reader.novel.romance.R;

/**
 * 搜索标题栏
 */
public class SearchTitleBarView extends RelativeLayout {

  private ImageView leftImage;
  private EditText searchEdit;
  private TextView rightText;
  private ImageView clearButton;

  public SearchTitleBarView(Context context) {
    super(context);
    initViews(context, null, 0, 0);
  }

  public SearchTitleBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context, attrs, 0, 0);
  }

  public SearchTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context, attrs, defStyleAttr, 0);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public SearchTitleBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initViews(context, attrs, defStyleAttr, defStyleRes);
  }

  private void initViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    inflate(context, R.layout.view_search_title_bar, this);
    this.leftImage = (ImageView) findViewById(R.id.search_title_bar_left_image);
    this.searchEdit = (EditText) findViewById(R.id.search_title_bar_edit);
    this.rightText = (TextView) findViewById(R.id.search_title_bar_right_image);
    this.clearButton = (ImageView) findViewById(R.id.search_title_bar_clear_button);
  }

  public void setSearchText(CharSequence text) {
    this.searchEdit.setText(text);
    // Moves the cursor to the end of the new text; text must not be null, since toString is called
    // on it.
    this.searchEdit.setSelection(text.toString().length());
  }

  public CharSequence getSearchText() {
    // Returns the field's editable text, which changes as the user types; call toString to keep a
    // snapshot.
    return this.searchEdit.getText();
  }

  /**
   * Several watchers can be added; each fires on every change, including changes made through
   * setSearchText.
   */
  public void addSearchTextWatcher(TextWatcher watcher) {
    this.searchEdit.addTextChangedListener(watcher);
  }

  /**
   * Must be given the same instance that was added.
   */
  public void removeSearchTextWatcher(TextWatcher watcher) {
    this.searchEdit.removeTextChangedListener(watcher);
  }

  /**
   * Replaces any earlier editor action listener, since the field holds only one.
   */
  public void setSearchOnKeyListener(TextView.OnEditorActionListener listener) {
    this.searchEdit.setOnEditorActionListener(listener);
  }

  public void setLeftOnClickListener(OnClickListener listener) {
    this.leftImage.setOnClickListener(listener);
  }

  public void setRightOnClickListener(OnClickListener listener) {
    this.rightText.setOnClickListener(listener);
  }

  public void setClearOnClickListener(OnClickListener listener) {
    this.clearButton.setOnClickListener(listener);
  }

  public void setClearVisible(boolean visible) {
    // Uses GONE rather than INVISIBLE, so the hidden button takes no layout space.
    this.clearButton.setVisibility(visible ? VISIBLE : GONE);
  }
}
