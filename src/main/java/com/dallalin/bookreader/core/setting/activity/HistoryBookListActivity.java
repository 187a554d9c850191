/*
 * Shows the reading history and lets the user open a book or clear all history. onCreate registers
 * BookListHandler, builds the list and asks HistoryManager to load. Each HistoryChangedEvent then
 * hides loading and redraws through showHistory, which also shows or hides the title-bar clean
 * button. Clearing goes through a confirmation dialog and HistoryManager.clearHistory, and the
 * loading shown for it is ended by the handler's next event.
 */
package com.dallalin.bookreader.core.setting.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.setting.adapter.HistoryBookAdapter;
import com.dallalin.bookreader.core.setting.alarm.HistoryManager;
import com.dallalin.bookreader.core.setting.data.db.HistoryBook;
import com.dallalin.bookreader.core.setting.event.HistoryChangedEvent;

import java.util.List;

public class HistoryBookListActivity extends BaseActivity {
    private HistoryBookAdapter adapter;
    /**
     * Registered in onCreate before loadHistory, so it is in place when the history arrives;
     * unregistered in onDestroy.
     */
    private BookListHandler bookListHandler = new BookListHandler(this);

    public HistoryBookListActivity() {
        super("history_book_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.bookListHandler.register();
        setTitle(R.string.history_title);
        setContentView(R.layout.activity_history_book_list);
        initViews();
        loadHistory();
    }

    private void initViews() {
        // The clean icon sits on the title bar; showHistory hides it whenever there is nothing to
        // clear.
        getTitleBar().setRightImageResource(R.drawable.ico_title_clean);
        getTitleBar().setRightImageOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HistoryBookListActivity.this.showCleanDialog(v);
            }
        });
        setEmptyText(getString(R.string.history_empty));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.history_book_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new HistoryBookAdapter();
        recyclerView.setAdapter(this.adapter);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(decoration);
        this.adapter.a((c_2.d) (adapter, view, position) -> {
            HistoryBookListActivity.this.clickBook(adapter, view, position);
        });
    }

    private void showCleanDialog(View view) {
        // Here cancel comes first and the confirm label second, so only the second listener
        // clears.
        showConfirmDialog(null, getString(R.string.history_clean_title), getString(com.dallalin.bookreader.base.R.string.common_string_cancel), getString(R.string.history_clean_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // clearHistory runs only when showLoading returns true; otherwise nothing is
                // cleared.
                if (HistoryBookListActivity.this.showLoading()) {
                    HistoryManager.getInstance().clearHistory();
                }
            }
        });
    }

    private void clickBook(c_2 adapter, View view, int position) {
        // A null item makes the click do nothing. The tapped row's cover ImageView is passed to
        // BookDetailActivity.start along with the id, author and cover.
        HistoryBook book = (HistoryBook) adapter.g(position);
        if (book != null) {
            BookDetailActivity.start(this, book.id, book.author, book.cover, (ImageView) view.findViewById(R.id.history_book_list_image));
        }
    }

    private void loadHistory() {
        // State 0 stays until the first HistoryChangedEvent reaches the handler.
        setPageState(0);
        HistoryManager.getInstance().loadHistory();
    }

    private void showHistory(List<HistoryBook> historyBooks) {
        // Null and empty are treated alike: the clean button is hidden and state 2 is shown.
        if (historyBooks == null || historyBooks.isEmpty()) {
            getTitleBar().setRightImageVisibility(View.GONE);
            setPageState(2);
            // Both branches hand the list to the adapter; only the button visibility and page
            // state differ.
            this.adapter.a(historyBooks);
            return;
        }
        getTitleBar().setRightImageVisibility(View.VISIBLE);
        setPageState(1);
        this.adapter.a(historyBooks);
    }

    @Override
    protected void onDestroy() {
        this.bookListHandler.unregister();
        super.onDestroy();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, HistoryBookListActivity.class);
    }

    /**
     * A static class with an explicit reference to the activity, set once in the constructor.
     */
    private static class BookListHandler extends EventHandler {
        private HistoryBookListActivity mView;

        private BookListHandler(HistoryBookListActivity mView) {
            this.mView = mView;
        }

        /**
         * Every event ends loading, whether it answers loadHistory or clearHistory, and the method
         * always returns true.
         */
        public boolean onEvent(HistoryChangedEvent event) {
            this.mView.hideLoading();
            this.mView.showHistory(event.books);
            return true;
        }
    }
}
