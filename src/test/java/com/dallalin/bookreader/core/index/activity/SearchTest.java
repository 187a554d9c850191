/*
 * Drives the search screen end to end. HotWordStore is refreshed and awaited before the activity
 * is built, so the screen has words to show at setup, five at a time. Typing a character lists
 * suggestions. Picking a suggestion lists results with the matched author highlighted. Tapping a
 * result starts the detail screen with the book's id.
 */
package com.dallalin.bookreader.core.index.activity;

import static com.dallalin.bookreader.core.index.activity.Screens.await;
import static com.dallalin.bookreader.core.index.activity.Screens.click;
import static com.dallalin.bookreader.core.index.activity.Screens.row;
import static com.dallalin.bookreader.core.index.activity.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallalin.bookreader.TestApp;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.core.index.data.model.HotWord;
import com.dallalin.bookreader.core.index.repository.HotWordStore;
import com.dallalin.bookreader.core.index.view.WrapLayout;
import com.ebooktxt.reader.novel.romance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void hotWordsPageSuggestionsLeadToHighlightedResultsThatOpenTheirDetail() throws Exception {
        Application app = TestApp.start();
        TestServer.start();
        HotWordStore store = HotWordStore.getInstance();
        store.refresh();
        await(() -> store.getHotWords() != null);
        List<HotWord> words = store.getHotWords();
        // The page starts at this offset and wraps modulo 9, the number of words the store holds.
        // For example, offset 7 shows words 7, 8, 0, 1 and 2.
        int offset = store.getHotWordOffset();

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, SearchActivity.createIntent(app, false)).setup().get();
        WrapLayout hotWords = search.findViewById(R.id.search_hot_words_wrap_layout);
        assertEquals(5, hotWords.getChildCount());
        assertEquals(words.get(offset % 9).getWord(), ((TextView) hotWords.getChildAt(0)).getText().toString());
        // The change button moves the page on by five, so its first chip becomes word (offset + 5)
        // % 9. With offset 7 that is word 3.
        search.findViewById(R.id.search_hot_words_change).performClick();
        assertEquals(words.get((offset + 5) % 9).getWord(), ((TextView) hotWords.getChildAt(0)).getText().toString());

        ((EditText) search.findViewById(R.id.search_title_bar_edit)).setText("风");
        View suggestion = row(search.findViewById(R.id.search_suggest_list), 0);
        assertEquals("风吟", text(suggestion, R.id.search_suggest_item_title));
        assertEquals("作者", text(suggestion, R.id.search_suggest_item_tag));

        suggestion.performClick();
        RecyclerView results = search.findViewById(R.id.search_result_list);
        // the books below the head row of the page ad
        View first = row(results, 1);
        // Three adapter items: the ad head row at position 0 and two books.
        assertEquals(3, results.getAdapter().getItemCount());
        assertEquals("星河剑主", text(first, R.id.common_book_list_item_title));
        Spanned author = (Spanned) ((TextView) first.findViewById(R.id.common_book_list_item_author)).getText();
        // Only the searched author's name is coloured, so there is exactly one foreground span and
        // it covers the suggestion text.
        ForegroundColorSpan[] spans = author.getSpans(0, author.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("风吟", author.subSequence(author.getSpanStart(spans[0]), author.getSpanEnd(spans[0])).toString());

        // click returns the intent the row started, and that intent carries the book id as an
        // extra.
        assertEquals("b1", click(search, first).getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));
    }
}
