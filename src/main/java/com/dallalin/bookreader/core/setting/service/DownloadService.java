package com.dallalin.bookreader.core.setting.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.core.index.data.db.BookInfo;
import com.dallalin.bookreader.core.index.event.InitialBooksEvent;
import com.dallalin.bookreader.core.index.repository.BookInfoService;
import com.dallalin.bookreader.core.index.repository.BookshelfService;
import com.dallalin.bookreader.core.index.response.BookSourceDetail;
import com.dallalin.bookreader.core.reader.manager.ContentFetcher;
import com.dallalin.bookreader.core.setting.alarm.DownloadBookManager;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;
import com.dallalin.bookreader.core.setting.model.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the chapters of the queued books into their chapter files, one book at a time, from
 * the book's chosen source or else its default one. The queue is kept in the download database and
 * grows with the books put on the shelf at its first sync (InitialBooksEvent); a book leaves it
 * when all its chapters are saved or it is deleted. The task list and the listeners are used on
 * the main thread; a listener's tag is the task's index in the list.
 */
public class DownloadService extends Service {

    private final List<DownloadTask> tasks = new ArrayList<>();
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final List<DownloadProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DownloadBinder binder = new DownloadBinder();
    private final InitialBooksHandler initialBooksHandler = new InitialBooksHandler(this);
    private DownloadTask running;
    private boolean destroyed;

    @Override
    public void onCreate() {
        super.onCreate();
        initialBooksHandler.register();
        for (DownloadBook book : DownloadBookManager.getInstance().getDao().queryAll()) {
            tasks.add(new DownloadTask(book.id, book.title));
        }
        startNext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * A download in progress stops after its chapter and goes on at the next start.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        initialBooksHandler.unregister();
        if (running != null) {
            running.status = 0;
        }
        executor.shutdown();
        super.onDestroy();
    }

    private DownloadTask find(String bookId) {
        for (DownloadTask task : tasks) {
            if (task.bookId.equals(bookId)) {
                return task;
            }
        }
        return null;
    }

    private void addBooks(List<DownloadBook> books) {
        for (DownloadBook book : books) {
            if (find(book.id) == null) {
                DownloadTask task = new DownloadTask(book.id, book.title);
                tasks.add(task);
                for (DownloadListener listener : listeners) {
                    listener.onTaskAdded(tasks.size() - 1, book.id, task);
                }
            }
        }
        for (DownloadListener listener : listeners) {
            listener.onTaskListChanged();
        }
        startNext();
    }

    /**
     * Starts the first waiting task unless one is downloading.
     */
    private void startNext() {
        if (running != null || destroyed) {
            return;
        }
        for (DownloadTask task : tasks) {
            if (task.status == 0) {
                running = task;
                task.status = 1;
                int tag = tasks.indexOf(task);
                for (DownloadListener listener : listeners) {
                    listener.onTaskStarted(tag, task.bookId, task);
                    listener.onStart(tag, task.bookId, task);
                }
                for (DownloadProgressListener listener : progressListeners) {
                    listener.onDownloadStarted(tag, task.bookId);
                }
                executor.execute(() -> download(task));
                return;
            }
        }
    }

    /**
     * Runs on the download thread while the task is downloading.
     */
    private void download(DownloadTask task) {
        boolean failed = false;
        try {
            BookInfo book = BookshelfService.getInstance().getBook(task.bookId);
            BookSourceDetail source = BookInfoService.getInstance()
                    .loadBookDetail(task.bookId, book != null ? book.custBookSourceId : null);
            // the chapter list, for the reader to read the book without the server
            BookInfoService.getInstance().buildReaderChapters(source, task.bookId, source._id, true);
            task.total = source.chapters.size();
            while (task.status == 1 && task.progress < task.total && !failed) {
                BookSourceDetail.ChapterItem chapter = source.chapters.get(task.progress);
                failed = !ContentFetcher.getInstance().fetchByRule(task.bookId, chapter.title, chapter.link,
                        source.contentType, source.getContentLocator());
                if (!failed) {
                    int progress = ++task.progress;
                    handler.post(() -> onProgress(task, progress));
                }
            }
        } catch (Exception e) {
            KLog.e(e);
            failed = true;
        }
        boolean stoppedByFailure = failed;
        handler.post(() -> onStopped(task, stoppedByFailure));
    }

    private void onProgress(DownloadTask task, int progress) {
        int tag = tasks.indexOf(task);
        if (tag >= 0) {
            for (DownloadProgressListener listener : progressListeners) {
                listener.onDownloadProgress(tag, task.bookId, progress, task.total);
            }
            for (DownloadListener listener : listeners) {
                listener.onProgress(tag, task.bookId, task);
            }
        }
    }

    /**
     * A task still downloading has failed or is finished; a finished one leaves the queue. Then
     * the next one starts.
     */
    private void onStopped(DownloadTask task, boolean failed) {
        running = null;
        int tag = tasks.indexOf(task);
        if (tag >= 0 && task.status == 1) {
            if (failed) {
                task.status = 2;
                for (DownloadProgressListener listener : progressListeners) {
                    listener.onDownloadFailed(tag, task.bookId);
                }
            } else {
                task.status = 4;
                tasks.remove(task);
                DownloadBookManager.getInstance().getDao().delete(new DownloadBook(task.bookId, task.bookName));
                for (DownloadProgressListener listener : progressListeners) {
                    listener.onDownloadFinished(tag, task.bookId, task.progress - 1);
                }
                for (DownloadListener listener : listeners) {
                    listener.onComplete(tag, task.bookId, task);
                    listener.onTaskListChanged();
                }
            }
        }
        startNext();
    }

    public class DownloadBinder extends Binder {

        public void addDownloadListener(DownloadListener listener) {
            listeners.add(listener);
        }

        public void removeDownloadListener(DownloadListener listener) {
            listeners.remove(listener);
        }

        public void addProgressListener(DownloadProgressListener listener) {
            progressListeners.add(listener);
        }

        public void removeProgressListener(DownloadProgressListener listener) {
            progressListeners.remove(listener);
        }

        /**
         * The service's own list, which changes as tasks come and go.
         */
        public List<DownloadTask> getTasks() {
            return tasks;
        }

        /**
         * A waiting or downloading task is paused; a download stops after its chapter.
         */
        public void pauseDownload(String bookId) {
            DownloadTask task = find(bookId);
            if (task != null && task.status <= 1) {
                task.status = 3;
                for (DownloadListener listener : listeners) {
                    listener.onTaskPaused(tasks.indexOf(task), bookId, task);
                }
            }
        }

        /**
         * A failed or paused task waits again, and goes on from its last saved chapter.
         */
        public void resumeDownload(String bookId) {
            DownloadTask task = find(bookId);
            if (task != null && (task.status == 2 || task.status == 3)) {
                task.status = 0;
                for (DownloadListener listener : listeners) {
                    listener.onTaskListChanged();
                }
                startNext();
            }
        }

        /**
         * Takes the book out of the queue; the deletion is told even when it had no task, with the
         * tag -1.
         */
        public void deleteDownload(String bookId) {
            DownloadTask task = find(bookId);
            int tag = tasks.indexOf(task);
            if (task != null) {
                task.status = 3;
                tasks.remove(task);
            }
            DownloadBookManager.getInstance().getDao().delete(new DownloadBook(bookId, null));
            for (DownloadListener listener : listeners) {
                listener.onTaskDeleted(tag, bookId, task);
                listener.onDeleted(tag, bookId, task);
            }
        }
    }

    /**
     * The state of the tasks. Every method does nothing until overridden: the download list and
     * the shelf each take the ones they show.
     */
    public abstract static class DownloadListener {

        public void onTaskAdded(int tag, String bookId, DownloadTask task) {
        }

        public void onTaskStarted(int tag, String bookId, DownloadTask task) {
        }

        public void onTaskPaused(int tag, String bookId, DownloadTask task) {
        }

        public void onTaskDeleted(int tag, String bookId, DownloadTask task) {
        }

        public void onTaskListChanged() {
        }

        public void onStart(int tag, String bookId, DownloadTask task) {
        }

        public void onProgress(int tag, String bookId, DownloadTask task) {
        }

        public void onComplete(int tag, String bookId, DownloadTask task) {
        }

        public void onDeleted(int tag, String bookId, DownloadTask task) {
        }
    }

    /**
     * The chapters of the downloading task; chapterIndex is the last chapter saved.
     */
    public interface DownloadProgressListener {

        void onDownloadStarted(int tag, String bookId);

        void onDownloadProgress(int tag, String bookId, int progress, int total);

        void onDownloadFinished(int tag, String bookId, int chapterIndex);

        void onDownloadFailed(int tag, String bookId);
    }

    private static class InitialBooksHandler extends EventHandler {

        private final DownloadService service;

        private InitialBooksHandler(DownloadService service) {
            this.service = service;
        }

        public void onEvent(InitialBooksEvent event) {
            service.addBooks(event.downloadBooks);
        }
    }
}
