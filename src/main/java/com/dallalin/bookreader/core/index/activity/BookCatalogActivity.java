/*
 * Shows the chapter list of one book source. BookInfoService.requestBookSource fetches it, and it
 * arrives as a ChapterEvent at the registered handler. onSourceLoaded keeps the source detail,
 * copies its id, content type and locator into the passed BookBrief, shows the sort button and
 * fills the list with a copy of the chapters. A tap returns the chapter's index in source order
 * together with a BookSourceSnapshot, after a confirmation dialog when showChangeTip is set.
 * Sorting reverses the adapter's list in place, and ascending records the current direction so
 * taps can be mapped back to source order.
 */
package com.dallalin.bookreader.core.index.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.b.a.a.a.c_2;
import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.index.adapter.ChapterListAdapter;
import com.dallalin.bookreader.core.index.event.ChapterEvent;
import com.dallalin.bookreader.core.index.response.BookSourceDetail;
import com.dallalin.bookreader.core.index.repository.BookInfoService;
import com.dallalin.bookreader.core.reader.page.BookBrief;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class BookCatalogActivity extends BaseActivity {

  public static final String EXTRA_SOURCE_SNAPSHOT = "extra_book_book_chapters";
  public static final String EXTRA_CATALOG_INDEX = "extra_book_catalog_index";
  public static final String EXTRA_TXT_BOOK = "bundle_txt_book";
  public static final String EXTRA_SHOW_CHANGE_TIP = "bundle_show_change_tip";
  private RecyclerView recyclerView;
  private ChapterListAdapter adapter;
  private BookBrief txtBook;
  private BookChaptersHandler eventHandler = new BookChaptersHandler(this);
  /**
   * True while the rows are in the source's own order; each sort tap flips it together with
   * reversing the list.
   */
  private boolean ascending = true;
  /**
   * Null until the first ChapterEvent with code 0 arrives; finishWithIndex reads it to build the
   * snapshot.
   */
  private BookSourceDetail sourceDetail;
  private boolean showChangeTip;

  public BookCatalogActivity() {
    super("book_catalog");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    txtBook = (BookBrief) getIntent().getSerializableExtra(EXTRA_TXT_BOOK);
    showChangeTip = getIntent().getBooleanExtra(EXTRA_SHOW_CHANGE_TIP, false);
    // Registered before loadCatalog, so the first ChapterEvent is heard.
    eventHandler.register();
    setContentView(R.layout.activity_book_chapters);
    setTitle(R.string.book_catalog_title);
    initViews();
    loadCatalog();
  }

  private void initViews() {
    getTitleBar().setRightImageResource(R.drawable.ico_sort_asc);
    getTitleBar().setRightImageOnClickListener(view -> onSortClick(view));
    // Hidden until onSourceLoaded, so sorting is offered only once there are chapters to reverse.
    getTitleBar().setRightImageVisibility(View.GONE);

    recyclerView = findViewById(R.id.book_chapter_recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));

    adapter = new ChapterListAdapter(this, txtBook.id);
    recyclerView.setAdapter(adapter);

    DividerItemDecoration divider
        = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
    divider.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
    recyclerView.addItemDecoration(divider);

    adapter.a((c_2.d) (adapter, view, position) -> onChapterClick(adapter, view, position));
  }

  private void onSortClick(View view) {
    toggleSortOrder();
    // The icon is picked after toggleSortOrder has flipped ascending, so it shows the new
    // direction.
    getTitleBar().setRightImageResource(ascending
        ? R.drawable.ico_sort_asc
        : R.drawable.ico_sort_desc);
  }

  private void onChapterClick(c_2 adapter, View view, int position) {
    if (adapter.g(position) == null) return;
    // The list is reversed in place, so map back to the original chapter index
    if (!ascending) position = adapter.q().size() - 1 - position;
    // With showChangeTip set, the index is returned only after the user confirms in the dialog.
    if (showChangeTip) showChangeTipDialog(position);
    else finishWithIndex(position);
  }

  private void finishWithIndex(final int position) {
    Intent intent = new Intent();
    // The index is always in ascending source order, whatever order is on screen.
    intent.putExtra(EXTRA_CATALOG_INDEX, position);
    // The snapshot carries only five source fields and no chapter list, despite the extra's key.
    // sourceDetail is set here, because rows exist only after onSourceLoaded.
    intent.putExtra(EXTRA_SOURCE_SNAPSHOT, new BookSourceSnapshot(sourceDetail));
    // The caller gets RESULT_OK with the index and snapshot; BookApiAndSourceListActivity adds its
    // chosen source to this same intent.
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  private void showChangeTipDialog(final int position) {
    // The cancel button only dismisses the dialog; the confirm button dismisses it and then
    // finishes with the given index.
    showConfirmDialog(null,
        getString(R.string.book_source_list_dialog_change_title),
        getString(com.dallalin.bookreader.base.R.string.common_string_cancel),
        getString(R.string.book_source_list_confirm),
        (dialog, which) -> dismissDialog(dialog, which),
        (dialog, which) -> onChangeConfirmed(position, dialog, which));
  }

  private static void dismissDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  private void onChangeConfirmed(final int position, final DialogInterface dialog,
      final int which) {
    dialog.dismiss();
    finishWithIndex(position);
  }

  private void loadCatalog() {
    // The request uses the BookBrief's current custom source id and collected flag, as set by the
    // caller.
    BookInfoService
        .getInstance()
        .requestBookSource(txtBook.id, txtBook.custBookSourceId, txtBook.isCollected);
    setPageState(0);
  }

  private void onSourceLoaded(BookSourceDetail bookDetail) {
    sourceDetail = bookDetail;
    // The BookBrief now carries the returned source's id, content type and locator, taken from the
    // loaded detail.
    txtBook.custBookSourceId = bookDetail._id;
    txtBook.custBookSourceType = bookDetail.contentType;
    txtBook.custBookCrawlerInfo = bookDetail.getContentLocator();
    getTitleBar().setRightImageVisibility(View.VISIBLE);
    // The chapters are copied into a new ArrayList before they go to the adapter, so reordering
    // for sorting works on that copy rather than on bookDetail.chapters.
    adapter.a(new ArrayList<>(bookDetail.chapters));
  }

  private void toggleSortOrder() {
    ascending = !ascending;
    recyclerView.stopScroll();
    Collections.reverse(adapter.q());
    // Every position moves when the list is reversed, so the whole adapter is refreshed.
    adapter.notifyDataSetChanged();
  }

  @Override
  protected void onRetry() {
    loadCatalog();
  }

  @Override
  protected void onDestroy() {
    eventHandler.unregister();
    super.onDestroy();
  }

  private static class BookChaptersHandler extends EventHandler {

    private BookCatalogActivity mView;

    private BookChaptersHandler(BookCatalogActivity view) {
      mView = view;
    }

    public void onEvent(ChapterEvent event) {
      // Code 0 shows the chapters; any other code only calls setPageState(3), with no toast.
      if (event.code == 0) {
        mView.setPageState(1);
        mView.onSourceLoaded(event.bookSource);
      } else {
        mView.setPageState(3);
      }
    }
  }

  /**
   * 起始页面
   */
  public static Intent createIntent(Context context,
      BookBrief txtBook,
      boolean showChangeTip) {
    Intent intent = new Intent(context, BookCatalogActivity.class);
    intent.putExtra(EXTRA_TXT_BOOK, txtBook);
    intent.putExtra(EXTRA_SHOW_CHANGE_TIP, showChangeTip);
    return intent;
  }

  /**
   * Holds five string fields of a loaded source and is Serializable, so it can travel in the
   * result intent.
   */
  public static class BookSourceSnapshot implements Serializable {

    public String _id;
    public String contentType;
    public String jsonPath;
    public String contentCssSelector;
    public String updated;

    /**
     * bookSourceDetail must not be null, because each field is read from it directly.
     */
    public BookSourceSnapshot(BookSourceDetail bookSourceDetail) {
      this._id = bookSourceDetail._id;
      this.contentType = bookSourceDetail.contentType;
      this.jsonPath = bookSourceDetail.jsonPath;
      this.contentCssSelector = bookSourceDetail.contentCssSelector;
      this.updated = bookSourceDetail.updated;
    }

    public String getContentLocator() {
      // Picks the locator by content type: "json" gives jsonPath, "html" gives contentCssSelector,
      // and any other type, including null, gives null. The literal comes first in each equals
      // call, so a null contentType is handled.
      return "json".equals(contentType)
          ? jsonPath
          : "html".equals(contentType)
              ? contentCssSelector : null;
    }
  }
}
