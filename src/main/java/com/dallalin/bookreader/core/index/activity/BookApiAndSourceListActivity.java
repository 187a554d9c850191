/*
 * Lists the sources available for a book that is passed in as a BookBrief.
 * BookInfoService.requestBookSources fetches them, and they arrive as a BookSourceEvent at the
 * registered handler. Tapping a source writes its id into the BookBrief and opens
 * BookCatalogActivity for a result. When that result is RESULT_OK, this screen adds the chosen
 * source to the returned intent and finishes with RESULT_OK itself, so the caller gets both the
 * catalog's data and the source. The chosen source is kept in the saved instance state, because
 * the catalog's result may be delivered to a recreated instance.
 */
package com.dallalin.bookreader.core.index.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.b.a.a.a.c_2;
import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.util.ToastUtils;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.index.adapter.BookSourceItemAdapter;
import com.dallalin.bookreader.core.index.event.BookSourceEvent;
import com.dallalin.bookreader.core.index.domian.SourceEntityHolder;
import com.dallalin.bookreader.core.index.repository.BookInfoService;
import com.dallalin.bookreader.core.reader.page.BookBrief;

import java.util.ArrayList;

public class BookApiAndSourceListActivity extends BaseActivity {

  public static final String EXTRA_API_SOURCE_ITEM = "extra_book_api_source_item";
  public static final String EXTRA_TXT_BOOK = "bundle_txt_book";
  private BookSourceItemAdapter adapter;
  private BookBrief txtBook;
  private BookApiAndSourceListHandler eventHandler = new BookApiAndSourceListHandler(this);
  private SourceEntityHolder selectedItem;

  public BookApiAndSourceListActivity() {
    super("book_api_list");
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      // Restored under the same key that onSaveInstanceState writes, so onActivityResult can still
      // attach the source after recreation.
      selectedItem = (SourceEntityHolder) savedInstanceState.getSerializable("selected_item");
    }
    // Registered before loadSources, so the answer to the first request is heard.
    eventHandler.register();
    setTitle(R.string.book_source_list_title);
    setContentView(R.layout.activity_book_source_list);
    // This extra is required, because loadSources and onSourceSelected read its fields without a
    // null check.
    txtBook = (BookBrief) getIntent().getSerializableExtra(EXTRA_TXT_BOOK);
    initViews();
    loadSources();
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    outState.putSerializable("selected_item", selectedItem);
    super.onSaveInstanceState(outState);
  }

  private void initViews() {
    RecyclerView recyclerView = findViewById(R.id.book_source_list_recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));

    adapter = new BookSourceItemAdapter(this);
    recyclerView.setAdapter(adapter);

    DividerItemDecoration divider
        = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
    divider.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
    recyclerView.addItemDecoration(divider);

    adapter.a((c_2.d) (adapter, view, position) -> onItemClick(adapter, view, position));
  }

  private void onItemClick(c_2 adapter, View view, int position) {
    SourceEntityHolder source = (SourceEntityHolder) adapter.g(position);
    // A tap on a row with no item does nothing.
    if (source == null) return;
    onSourceSelected(source);
  }

  private void onSourceSelected(SourceEntityHolder currentSource) {
    selectedItem = currentSource;
    // The BookBrief is changed before it is put into the catalog intent, so the catalog requests
    // this source. The change also stays on this activity's copy, and a later tap overwrites it.
    txtBook.custBookSourceId = selectedItem.sourceEntity._id;
    // The catalog shows its change confirmation only when the book is collected and the tapped
    // source is not the current one. For example, tapping the current source of a collected book
    // passes false.
    startActivityForResult(
        BookCatalogActivity
            .createIntent(this, txtBook, txtBook.isCollected && !currentSource.isCurrentSource),
        1);
  }

  private void loadSources() {
    setPageState(0);
    // The custom source id sent here is whichever source was tapped last, if any, so a retry after
    // a tap asks with that id.
    BookInfoService.getInstance().requestBookSources(txtBook.id, txtBook.custBookSourceId);
  }

  private void showSources(ArrayList<SourceEntityHolder> sources) {
    adapter.a(sources);
  }

  @Override
  protected void onRetry() {
    loadSources();
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The request code is not checked, so any RESULT_OK finishes this screen; other results leave
    // it open so a different source can be picked.
    if (resultCode == Activity.RESULT_OK) {
      // A null data intent still produces RESULT_OK, but without the source extra.
      if (data != null && selectedItem != null) {
        data.putExtra(EXTRA_API_SOURCE_ITEM, selectedItem);
      }
      setResult(Activity.RESULT_OK, data);
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    // Unregistered before super.onDestroy, so BookSourceEvents stop reaching this activity.
    eventHandler.unregister();
    super.onDestroy();
  }

  private static class BookApiAndSourceListHandler extends EventHandler {

    private BookApiAndSourceListActivity mView;

    private BookApiAndSourceListHandler(BookApiAndSourceListActivity view) {
      mView = view;
    }

    public boolean onEvent(BookSourceEvent event) {
      // Code 0 calls setPageState(1) and shows the sources; any other code calls setPageState(3)
      // and shows event.message as a toast.
      if (event.code == 0) {
        mView.setPageState(1);
        mView.showSources(event.sources);
      } else {
        mView.setPageState(3);
        ToastUtils.show(event.message);
      }
      return true;
    }
  }

  /**
   * 起始页面
   */
  public static Intent createIntent(Context context, BookBrief txtBook) {
    Intent intent = new Intent(context, BookApiAndSourceListActivity.class);
    intent.putExtra(EXTRA_TXT_BOOK, txtBook);
    return intent;
  }
}
