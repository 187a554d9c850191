/*
 * Binds each DownloadTask to a list row: the title, progress text coloured by status, a progress
 * bar and a button label chosen by status. The button and delete views are passed to holder.d, and
 * DownloadListActivity reacts to their clicks. Both colours are read once in the constructor and
 * reused for every row.
 */
package com.dallalin.bookreader.core.setting.adapter;

import android.content.Context;
import android.widget.ProgressBar;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.core.setting.model.DownloadTask;

public class DownloadListAdapter extends c_2<DownloadTask, e_2> {
    private int colorGray;
    private int colorBlue;

    public DownloadListAdapter(Context context) {
        super(R.layout.view_download_list_item);
        colorGray = context.getResources().getColor(com.dallalin.bookreader.base.R.color.load_txt_color_9);
        colorBlue = context.getResources().getColor(com.dallalin.bookreader.base.R.color.common_blue);
    }

    @Override
    protected void a(e_2 holder, DownloadTask task) {
        holder.a(R.id.download_list_item_title, task.getTitle());
        holder.a(R.id.download_list_item_progress_text, progressText(task.status, task.progress, task.total));
        holder.f(R.id.download_list_item_progress_text, colorFor(task.status));
        ProgressBar progressBar = (ProgressBar) holder.g(R.id.download_list_item_progress_bar);
        // Max is set before progress, so the progress value is measured against this task's own
        // total.
        progressBar.setMax(task.total);
        progressBar.setProgress(task.progress);
        holder.a(R.id.download_list_item_button, statusText(task.status));
        holder.d(R.id.download_list_item_button);
        holder.d(R.id.download_list_item_delete);
    }

    private String progressText(int status, int progress, int total) {
        // A positive total gives the progress_format text with both numbers, for example progress
        // 3 and total 10. Otherwise status 1 gets the init text and every other status gets the
        // none text.
        if (total > 0) {
            return CommonUtil.context.getString(R.string.download_progress_format, progress, total);
        } else if (status == 1) {
            return CommonUtil.context.getString(R.string.download_progress_init);
        } else {
            return CommonUtil.context.getString(R.string.download_progress_none);
        }
    }

    private int colorFor(int status) {
        // Status 1 is drawn blue; every other status is gray.
        return status == 1 ? colorBlue : colorGray;
    }

    private String statusText(int status) {
        // Statuses 0 to 3 each have their own label; any other value, negative ones included,
        // falls through to the finish label.
        switch (status) {
            case 0:
                return CommonUtil.context.getString(R.string.download_status_wait);
            case 1:
                return CommonUtil.context.getString(R.string.download_status_pause);
            case 2:
                return CommonUtil.context.getString(R.string.download_status_failure);
            case 3:
                return CommonUtil.context.getString(R.string.download_status_download);
            default:
                return CommonUtil.context.getString(R.string.download_status_finish);
        }
    }
}
