/*
 * Opens the book detail and author-books screens against the test server, then checks what they
 * show and where their clicks lead. The Screens helpers read list rows and return the intent a
 * click starts. read() presses the read button and returns the BookBrief handed to the reader, so
 * the shelf flag can be compared before and after adding the book. setUp starts the app and the
 * test server before each test.
 */
package com.dallalin.bookreader.core.index.activity;

import static com.dallalin.bookreader.core.index.activity.Screens.click;
import static com.dallalin.bookreader.core.index.activity.Screens.row;
import static com.dallalin.bookreader.core.index.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallalin.bookreader.TestApp;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.core.index.adapter.BookListItemAdapter;
import com.dallalin.bookreader.core.index.repository.BookshelfService;
import com.dallalin.bookreader.core.reader.activity.BookReaderActivity;
import com.dallalin.bookreader.core.reader.page.BookBrief;
import com.ebooktxt.reader.novel.romance.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestApp.start();
        TestServer.start();
    }

    private static BookBrief read(BookDetailActivity detail, View header) {
        // Returns the intent the click started, after checking that it targets the reader.
        Intent reader = click(detail, header.findViewById(R.id.book_detail_read));
        assertEquals(BookReaderActivity.class.getName(), reader.getComponent().getClassName());
        return (BookBrief) reader.getSerializableExtra(BookReaderActivity.EXTRA_TXT_BOOK);
    }

    @Test
    public void aBookShowsItsInfoAndSimilarBooksGoesOnTheShelfAndOpensInTheReader() throws Exception {
        Intent intent = new Intent(app, BookDetailActivity.class)
                .putExtra(BookDetailActivity.EXTRA_BOOK_ID, "b1").putExtra(BookDetailActivity.EXTRA_AUTHOR, "风吟");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        RecyclerView page = detail.findViewById(R.id.book_detail_recycler_view);
        // Row 0 of the page is the header, which holds the book info and the nested similar and
        // author lists. The similar list's row 1 is the book the last step opens.
        View header = row(page, 0);
        View similar = row(header.findViewById(R.id.book_detail_similar_list), 1);

        assertEquals("星河剑主", text(header, R.id.book_detail_name));
        assertEquals("风吟", text(header, R.id.book_detail_author));
        assertEquals("边城少年林昭拾得一柄残剑，自此踏上星河之路。", text(header, R.id.book_detail_intro));
        assertEquals("九霄神帝", text(similar, R.id.common_book_list_item_title));
        // the author's other book, and the latest books of the same gender below the header
        assertEquals("九霄神帝", text(row(header.findViewById(R.id.book_detail_author_list), 0), R.id.common_book_list_item_title));
        // Row 1 of the page, below the header, is the first of the latest books.
        assertEquals("都市至尊医生", text(row(page, 1), R.id.common_book_list_item_title));

        assertNull(BookshelfService.getInstance().getBook("b1"));
        // The book isn't on the shelf yet, so the brief passed to the reader has isCollected
        // false.
        BookBrief unread = read(detail, header);
        assertEquals("b1", unread.id);
        assertFalse(unread.isCollected);
        header.findViewById(R.id.book_detail_add).performClick();
        assertEquals("星河剑主", BookshelfService.getInstance().getBook("b1").title);
        // Adding saves the book to the shelf and disables the button. The next brief comes marked
        // collected.
        assertFalse(header.findViewById(R.id.book_detail_add).isEnabled());
        assertTrue(read(detail, header).isCollected);

        Intent next = click(detail, similar);
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("b2", next.getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));
    }

    @Test
    public void theAuthorsBooksLeaveOutTheCurrentOneOpenTheirDetailAndStayAfterIt() throws Exception {
        AuthorBookListActivity authorBooks = Robolectric.buildActivity(AuthorBookListActivity.class,
                AuthorBookListActivity.createIntent(app, "b1", "风吟")).setup().get();
        RecyclerView list = authorBooks.findViewById(R.id.author_book_list_recycler_view);
        View first = row(list, 0);

        // A single row: of the author's books, the current b1 is left out.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("九霄神帝", text(first, R.id.common_book_list_item_title));
        Intent next = click(authorBooks, first);
        assertEquals("b2", next.getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));

        // the detail page asks for its author's other books: the answer is not this list's
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, next).setup().get();
        View header = row(detail.findViewById(R.id.book_detail_recycler_view), 0);
        assertEquals("星河剑主", text(row(header.findViewById(R.id.book_detail_author_list), 0), R.id.common_book_list_item_title));
        // The author list's adapter still holds its own first item after the detail page loaded a
        // different answer for the same author.
        assertEquals("九霄神帝", ((BookListItemAdapter) list.getAdapter()).g(0).title);
    }
}
