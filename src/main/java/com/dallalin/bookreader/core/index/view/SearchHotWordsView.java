/*
 * Shows a page of hot search words in a wrapping layout and moves through the list each time the
 * change control is tapped. setData keeps the list, restores the offset saved in HotWordStore and
 * calls refresh. refresh clears the layout, adds PAGE_SIZE word views starting at that offset and
 * saves the advanced offset back, so the next showing continues where this one stopped. Tapping a
 * word passes its text to the registered listener.
 */
package com.dallalin.bookreader.core.index.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.core.index.data.model.HotWord;
import com.dallalin.bookreader.core.index.repository.HotWordStore;

import java.util.List;

/**
 * 搜索提示关键词
 */
public class SearchHotWordsView extends LinearLayout {

  public interface OnItemClickListener {
    void onItemClick(String value);
  }

  private LayoutInflater inflater;
  private WrapLayout wrapLayout;
  private static final int PAGE_SIZE = 5;
  /**
   * Running position in the list that only grows; it is reduced modulo total when a word is read
   * and is never reset here.
   */
  private int offset;
  private int total;
  private List<HotWord> hotWords;
  private OnItemClickListener itemClickListener;

  public SearchHotWordsView(Context context) {
    super(context);
    init();
  }

  public SearchHotWordsView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public SearchHotWordsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public SearchHotWordsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  private void init() {
    this.inflater = LayoutInflater.from(getContext());
    // Attaches the inflated layout to this view, so the lookups below can only run after it.
    View.inflate(getContext(), R.layout.view_search_hot_words, this);
    findViewById(R.id.search_hot_words_change).setOnClickListener(this::onChangeClick);
    wrapLayout = (WrapLayout) findViewById(R.id.search_hot_words_wrap_layout);
  }

  // 点击了更换
  private void onChangeClick(View view) {
    // Does nothing until setData has stored a non-empty list, since refresh reads hotWords and total.
    if (total > 0) {
      refresh();
    }
  }

  // 刷新
  private void refresh() {
    wrapLayout.removeAllViews();
    int end = this.offset + PAGE_SIZE; // 截止的下标
    // Words wrap around and repeat when the list is short: with total 3 and offset 4, the loop
    // reads indexes 1, 2, 0, 1, 2 and leaves offset at 9.
    for (; offset < end; offset++) {
      HotWord hotWord = hotWords.get(offset % total);
      addWordView(hotWord);
    }
    // 保存位置
    HotWordStore.getInstance().setHotWordOffset(offset);
  }

  // 添加一个关键字
  private void addWordView(HotWord hotWord) {
    TextView wordView = (TextView) inflater.inflate(R.layout.view_search_hot_words_item, wrapLayout, false);
    // The word is kept as the tag so onWordClick can read it back with a cast.
    wordView.setTag(hotWord.getWord());
    wordView.setText(hotWord.getWord());
    wordView.setOnClickListener(this::onWordClick);
    wrapLayout.addView(wordView);
  }

  // 关键词点击
  private void onWordClick(View view) {
    if (this.itemClickListener != null) {
      this.itemClickListener.onItemClick((String) view.getTag());
    }
  }

  public void setData(List<HotWord> hotWords) {
    // Hiding leaves the earlier list, total and offset as they were.
    if (hotWords == null || hotWords.isEmpty()) {
      setVisibility(GONE);
      return;
    }
    setVisibility(VISIBLE);
    this.hotWords = hotWords;
    this.total = hotWords.size();
    this.offset = HotWordStore.getInstance().getHotWordOffset();
    refresh();
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.itemClickListener = listener;
  }
}
