/*
 * Lists the download tasks held by DownloadService and lets the user pause, resume or delete them.
 * onCreate builds the RecyclerView and binds to the service. Once connected, the binder's task
 * list is stored, both listeners are added, and either the list or the empty state is shown.
 * Service callbacks then redraw single rows by their tag or the whole list. Delete always goes
 * through a confirmation dialog before deleteDownload, and pause or resume is allowed only for
 * subscribers.
 */
package com.dallalin.bookreader.core.setting.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.b.a.a.a.c_2;
import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.common.dialog.ConfirmDialog;
import com.dallalin.bookreader.core.setting.adapter.DownloadListAdapter;
import com.dallalin.bookreader.core.setting.model.DownloadTask;
import com.dallalin.bookreader.core.setting.service.DownloadService;
import com.dallalin.googleplay.SubscriptionManager;

import java.util.List;

public class DownloadListActivity extends BaseActivity {
    private DownloadListAdapter adapter;
    /**
     * Null until onServiceConnected, and null again after disconnect or onDestroy; both item
     * listeners check it before use.
     */
    private DownloadService.DownloadBinder downloadService;
    private DownloadService.DownloadProgressListener progressListener;
    private DownloadService.DownloadListener stateListener;
    private ServiceConnection serviceConnection;
    /**
     * Set from getTasks when the service connects; updateListState and updateEmptyState read it.
     */
    private List<DownloadTask> tasks;

    public DownloadListActivity() {
        super("download_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.download_title);
        setContentView(R.layout.activity_download_list);
        initRecyclerView();
        bindDownloadService();
        // State 0 holds until the service connects and updateListState picks state 1 or 2.
        setPageState(0);
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.download_recycler_view);
        this.adapter = new DownloadListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(this.adapter);
        // Child-click listener: only a row's action button and delete button are acted on, and
        // nothing happens if the row has no task or the service is not yet bound.
        this.adapter.a((c_2.b_2) (adapter, view, position) -> {
            DownloadTask task = (DownloadTask) adapter.g(position);
            if (task != null && DownloadListActivity.this.downloadService != null) {
                if (R.id.download_list_item_button == view.getId()) {
                    // A non-subscriber gets a dialog whose confirm calls
                    // SubscriptionManager.subscribe, and the task itself is left untouched.
                    if (!SubscriptionManager.getInstance().isSubscribed()) {
                        new ConfirmDialog(DownloadListActivity.this, false).setOnConfirmListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SubscriptionManager.getInstance().subscribe(DownloadListActivity.this);
                            }
                        }).show();
                        return;
                    }
                    // Statuses 0 and 1 both pause and statuses 2 and 3 both resume; any other
                    // status is ignored. DownloadListAdapter.statusText picks this same button's
                    // label per status.
                    switch (task.status) {
                        case 0:
                            DownloadListActivity.this.downloadService.pauseDownload(task.bookId);
                            return;
                        case 1:
                            DownloadListActivity.this.downloadService.pauseDownload(task.bookId);
                            return;
                        case 2:
                            DownloadListActivity.this.downloadService.resumeDownload(task.bookId);
                            return;
                        case 3:
                            DownloadListActivity.this.downloadService.resumeDownload(task.bookId);
                            return;
                        default:
                            return;
                    }
                } else if (R.id.download_list_item_delete == view.getId()) {
                    DownloadListActivity.this.confirmDelete(task);
                }
            }
        });
        // A long press anywhere on a row also offers deletion; the listener returns true in every
        // case, even when the task or service is missing.
        this.adapter.a((c_2.e) (adapter, view, position) -> {
            DownloadTask task = (DownloadTask) adapter.g(position);
            if (!(task == null || DownloadListActivity.this.downloadService == null)) {
                DownloadListActivity.this.confirmDelete(task);
            }
            return true;
        });
    }

    /**
     * The connection callback reads stateListener and progressListener when it runs, which is
     * after bindService, so both listeners exist by then even though they are assigned below it.
     */
    private void bindDownloadService() {
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                DownloadListActivity.this.downloadService = (DownloadService.DownloadBinder) service;
                DownloadListActivity.this.downloadService.addDownloadListener(DownloadListActivity.this.stateListener);
                DownloadListActivity.this.downloadService.addProgressListener(DownloadListActivity.this.progressListener);
                // updateListState dereferences tasks, so tasks must be assigned before that call.
                DownloadListActivity.this.tasks = DownloadListActivity.this.downloadService.getTasks();
                DownloadListActivity.this.updateListState();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                DownloadListActivity.this.downloadService.removeDownloadListener(DownloadListActivity.this.stateListener);
                DownloadListActivity.this.downloadService.removeProgressListener(DownloadListActivity.this.progressListener);
                // From here on, the item listeners ignore clicks until a new connection arrives.
                DownloadListActivity.this.downloadService = null;
            }
        };
        this.stateListener = new DownloadService.DownloadListener() {
            @Override
            public void onTaskAdded(int tag, String bookId, DownloadTask task) {
                // The first task of an empty list shows the list and hands it to the adapter.
                DownloadListActivity.this.updateListState();
            }

            @Override
            public void onTaskStarted(int tag, String bookId, DownloadTask task) {
                // tag is used directly as the adapter position, so only that row is redrawn.
                DownloadListActivity.this.adapter.notifyItemChanged(tag);
            }

            @Override
            public void onTaskPaused(int tag, String bookId, DownloadTask task) {
                DownloadListActivity.this.adapter.notifyItemChanged(tag);
            }

            @Override
            public void onTaskDeleted(int tag, String bookId, DownloadTask task) {
                // Ends the loading started in confirmDelete, then redraws every row rather than
                // one, and shows state 2 if no task is left.
                DownloadListActivity.this.hideLoading();
                DownloadListActivity.this.adapter.notifyDataSetChanged();
                DownloadListActivity.this.updateEmptyState();
            }

            @Override
            public void onTaskListChanged() {
                DownloadListActivity.this.adapter.notifyDataSetChanged();
            }
        };
        this.progressListener = new DownloadService.DownloadProgressListener() {
            @Override
            public void onDownloadStarted(int tag, String bookId) {
                DownloadListActivity.this.adapter.notifyItemChanged(tag);
            }

            @Override
            public void onDownloadProgress(int tag, String bookId, int progress, int total) {
                DownloadListActivity.this.adapter.notifyItemChanged(tag);
            }

            @Override
            public void onDownloadFinished(int tag, String bookId, int chapterIndex) {
                // Redraws the whole list rather than the tagged row, then shows state 2 if tasks
                // is empty.
                DownloadListActivity.this.adapter.notifyDataSetChanged();
                DownloadListActivity.this.updateEmptyState();
            }

            @Override
            public void onDownloadFailed(int tag, String bookId) {
                DownloadListActivity.this.adapter.notifyItemChanged(tag);
            }
        };
        // BIND_AUTO_CREATE creates DownloadService if it is not running; onServiceConnected
        // arrives later on the main thread.
        bindService(new Intent(this, DownloadService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * An empty list gives state 2 and leaves the adapter as it was; otherwise state 1 is set and
     * the list is handed to the adapter. Runs on connection and on every onTaskAdded.
     */
    private void updateListState() {
        if (this.tasks.isEmpty()) {
            setPageState(2);
            return;
        }
        setPageState(1);
        this.adapter.a(this.tasks);
    }

    /**
     * Unlike updateListState, it only moves to state 2 and never back to state 1, and it never
     * feeds the adapter.
     */
    private void updateEmptyState() {
        if (this.tasks.isEmpty()) {
            setPageState(2);
        }
    }

    /**
     * The title is formatted with the book name. The first listener deletes and the second only
     * closes the dialog; the loading shown here stays until onTaskDeleted calls hideLoading.
     */
    private void confirmDelete(final DownloadTask task) {
        showConfirmDialog(null, getString(R.string.download_dialog_delete_title, task.bookName), getString(com.dallalin.bookreader.base.R.string.common_string_delete), getString(com.dallalin.bookreader.base.R.string.common_string_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DownloadListActivity.this.showLoading();
                DownloadListActivity.this.downloadService.deleteDownload(task.bookId);
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // onServiceDisconnected is not called for a normal unbind, so the listeners are removed
        // here instead when the binder is still held.
        unbindService(this.serviceConnection);
        if (this.downloadService != null) {
            this.downloadService.removeDownloadListener(this.stateListener);
            this.downloadService.removeProgressListener(this.progressListener);
            this.downloadService = null;
        }
        super.onDestroy();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, DownloadListActivity.class);
    }
}
