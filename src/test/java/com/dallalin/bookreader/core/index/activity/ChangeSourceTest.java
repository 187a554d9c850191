/*
 * Follows the change of a shelf book's source from start to end. A saved book opens the source
 * list, where the current source is marked in blue, and a picked source opens its catalog. A
 * chapter picked there is confirmed, and both activity results flow back until the source list
 * finishes with the chapter index, the source and a snapshot. The final step applies that result
 * through BookshelfService.bindCustomSource and checks the stored book.
 */
package com.dallalin.bookreader.core.index.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dallalin.bookreader.TestApp;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.core.index.data.db.BookInfo;
import com.dallalin.bookreader.core.index.domian.SourceEntityHolder;
import com.dallalin.bookreader.core.index.repository.BookshelfService;
import com.dallalin.bookreader.core.reader.page.BookBrief;
import com.ebooktxt.reader.novel.romance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangeSourceTest {

    /**
     * Waits until the list shows its rows.
     */
    private static RecyclerView list(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        // Polls for up to ten seconds, idling the main looper each pass so posted work runs. It
        // returns the list even if no row appeared, and the caller then fails on a null holder.
        long end = System.currentTimeMillis() + 10000;
        while (list.findViewHolderForAdapterPosition(0) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return list;
    }

    private static TextView text(RecyclerView list, int position, int id) {
        // Works only for a bound position; a row that is not laid out gives a null holder and
        // throws here.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void theCurrentSourceIsMarkedAndAPickedChapterComesBackWithItsSource() throws Exception {
        Application app = TestApp.start();
        TestServer.start();
        BookInfo book = new BookInfo();
        // The stored source id is what the source list marks as current. saveBook puts the book on
        // the shelf, which the chapter pick later depends on.
        book.id = "g1";
        book.custBookSourceId = "g1-html";
        BookshelfService.getInstance().saveBook(0, book);

        BookApiAndSourceListActivity sources = Robolectric.buildActivity(BookApiAndSourceListActivity.class,
                BookApiAndSourceListActivity.createIntent(app, new BookBrief(book))).setup().get();
        RecyclerView sourceList = list(sources, R.id.book_source_list_recycler_view);
        // The colour of the current source's row: row 0 must have it and row 1 must not, so the
        // marked source is listed first.
        int blue = app.getResources().getColor(com.dallalin.bookreader.base.R.color.common_blue);
        assertEquals(blue, text(sourceList, 0, R.id.book_source_list_item_source).getCurrentTextColor());
        assertNotEquals(blue, text(sourceList, 1, R.id.book_source_list_item_source).getCurrentTextColor());

        // Row 1 is the other source. Clicking it starts the catalog for a result, and that intent
        // is read from the shadow to build the catalog screen by hand.
        sourceList.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent catalogIntent = shadowOf(sources).getNextStartedActivityForResult().intent;
        BookCatalogActivity catalog = Robolectric.buildActivity(BookCatalogActivity.class, catalogIntent).setup().get();
        RecyclerView chapters = list(catalog, R.id.book_chapter_recycler_view);
        assertEquals("第一章 入宫", text(chapters, 0, R.id.book_chapters_item_text).getText().toString());
        // The title bar's right image reverses the chapter order, which changes the first row's
        // title. Row 1 of the reversed list is still catalog index 1, which the result must carry.
        catalog.findViewById(R.id.common_title_bar_right_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("第三章 夜宴", text(chapters, 0, R.id.book_chapters_item_text).getText().toString());

        // the second row of the reversed list; the book is on the shelf, so the change is confirmed
        chapters.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the confirmed pick finish the catalog with its result before the result code
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(catalog).getResultCode());
        // Robolectric does not pass results between activities, so the catalog's result is handed
        // to the source list as if it had returned.
        shadowOf(sources).receiveResult(catalogIntent, Activity.RESULT_OK, shadowOf(catalog).getResultIntent());

        assertTrue(sources.isFinishing());
        Intent result = shadowOf(sources).getResultIntent();
        // The default of -1 makes a missing extra fail against the expected 1.
        assertEquals(1, result.getIntExtra(BookCatalogActivity.EXTRA_CATALOG_INDEX, -1));
        SourceEntityHolder source = (SourceEntityHolder) result.getSerializableExtra(BookApiAndSourceListActivity.EXTRA_API_SOURCE_ITEM);
        assertEquals("g1-json", source.sourceEntity._id);
        // what the reader does with it
        BookshelfService.getInstance().bindCustomSource("g1", source.sourceEntity,
                (BookCatalogActivity.BookSourceSnapshot) result.getSerializableExtra(BookCatalogActivity.EXTRA_SOURCE_SNAPSHOT));
        // The bound book takes the picked source's type and crawler info, including the JSON body
        // path, and takes its last chapter from the snapshot.
        BookInfo bound = BookshelfService.getInstance().getBook("g1");
        assertEquals("json", bound.custBookSourceType);
        assertTrue(bound.custBookCrawlerInfo.contains("$.chapter.body"));
        assertEquals("第三章 夜宴", bound.lastChapter);
    }
}
