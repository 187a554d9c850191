/*
 * Robolectric test that drives DownloadService through its binder. Three books are queued before
 * the service is created; the test then pauses, deletes and resumes them, and also downloads a
 * book queued by an InitialBooksEvent. Every listener callback is written as a short string into
 * calls, and whole slices of that list are compared, so order, tags and progress counts are all
 * checked. Tags follow each book's place in the service's task list, with -1 for a book that was
 * never queued. Download results arrive later, so until() pumps the main looper while it waits for
 * a given entry.
 */
package com.dallalin.bookreader.core.setting.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dallalin.bookreader.TestApp;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.core.index.event.InitialBooksEvent;
import com.dallalin.bookreader.core.reader.utils.BookFileUtils;
import com.dallalin.bookreader.core.setting.alarm.DownloadBookManager;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;
import com.dallalin.bookreader.core.setting.model.DownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * Filled by both listeners in the order the service calls them. Its entries look like "started
     * 0 b1" or "0 b1 2/3".
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Polls for up to 10 seconds. It fails with the whole recorded list in the message if the
     * entry never appears.
     */
    private void until(String call) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!calls.contains(call) && System.currentTimeMillis() < end) {
            // Idling runs whatever has been posted to the main looper, so callbacks delivered
            // there can reach calls between sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(calls + " lacks " + call, calls.contains(call));
    }

    @Test
    public void queuedBooksAreDownloadedWithProgressAndCanBePausedResumedAndDeleted() throws Exception {
        TestApp.start();
        TestServer.start();
        for (String[] book : new String[][]{{"b1", "星河剑主"}, {"b2", "九霄神帝"}, {"b3", "万古丹尊"}}) {
            // The books are stored in the download table before the service exists, so the service
            // finds them on create in the order b1, b2, b3, which gives tags 0, 1 and 2.
            DownloadBookManager.getInstance().getDao().save(new DownloadBook(book[0], book[1]));
        }
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class);
        // The binder is taken and the listeners are added before create(), so the listeners are
        // already in place when the service starts the first queued book.
        DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) controller.get().onBind(null);
        binder.addDownloadListener(new DownloadService.DownloadListener() {
            @Override
            public void onTaskAdded(int tag, String bookId, DownloadTask task) {
                calls.add("added " + tag + " " + bookId);
            }

            @Override
            public void onTaskStarted(int tag, String bookId, DownloadTask task) {
                calls.add("started " + tag + " " + bookId);
            }

            @Override
            public void onTaskPaused(int tag, String bookId, DownloadTask task) {
                calls.add("paused " + tag + " " + bookId);
            }

            @Override
            public void onDeleted(int tag, String bookId, DownloadTask task) {
                calls.add("deleted " + tag + " " + bookId);
            }
        });
        binder.addProgressListener(new DownloadService.DownloadProgressListener() {
            // Deliberately not recorded, so the task-level "started" entry is the only start in
            // calls.
            public void onDownloadStarted(int tag, String bookId) {
            }

            public void onDownloadProgress(int tag, String bookId, int progress, int total) {
                calls.add(tag + " " + bookId + " " + progress + "/" + total);
            }

            public void onDownloadFinished(int tag, String bookId, int chapterIndex) {
                calls.add("finished " + tag + " " + bookId);
            }

            public void onDownloadFailed(int tag, String bookId) {
                calls.add("failed " + tag + " " + bookId);
            }
        });

        // The assertion after these calls reads calls without pumping the looper. So create(),
        // pause and delete must report synchronously, and only b1 is started.
        controller.create();
        binder.pauseDownload("b2");
        binder.deleteDownload("b3");
        // b9 was never queued; the delete is still reported, with tag -1.
        binder.deleteDownload("b9");
        assertEquals(List.of("started 0 b1", "paused 1 b2", "deleted 2 b3", "deleted -1 b9"), calls);

        until("finished 0 b1");
        // Entries 4 to 7 must be b1's progress over its three chapters, 1/3, 2/3 and 3/3, followed
        // by its finish.
        assertEquals(List.of("0 b1 1/3", "0 b1 2/3", "0 b1 3/3", "finished 0 b1"), calls.subList(4, 8));
        assertTrue(BookFileUtils.getChapterFile("b1", "第三章 出城").exists());
        // With b1 finished and b3 deleted, only b2 is left. Its status, 3, is the value its
        // earlier pause left.
        assertEquals(1, binder.getTasks().size());
        assertEquals(3, binder.getTasks().get(0).status);

        // b2 is now first in the list, so its callbacks carry tag 0.
        binder.resumeDownload("b2");
        until("finished 0 b2");
        assertTrue(binder.getTasks().isEmpty());
        // Finished tasks leave both the service's list and the stored table.
        assertTrue(DownloadBookManager.getInstance().getDao().queryAll().isEmpty());
        // b3 was deleted before it ever started, so none of its chapters was written.
        assertFalse(BookFileUtils.getChapterFile("b3", "第一章 丹炉").exists());

        // the books that the shelf's first sync queues
        InitialBooksEvent initial = new InitialBooksEvent();
        // Posting this event while the service runs queues g2. It is reported as added with tag 0,
        // because the queue is empty by then.
        initial.downloadBooks = List.of(new DownloadBook("g2", "庶女谋"));
        EventHandler.post(initial);
        until("finished 0 g2");
        assertTrue(calls.contains("added 0 g2"));
        assertTrue(BookFileUtils.getChapterFile("g2", "第二章 赏花宴").exists());
        // The service is destroyed so it is not left running after the test.
        controller.destroy();
    }
}
