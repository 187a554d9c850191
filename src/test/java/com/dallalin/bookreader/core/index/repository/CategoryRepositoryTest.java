/*
 * Tests CategoryRepository. refresh posts one CategoryResultEvent with the male, female and press
 * category lists. loadBooks posts a CategoryBookListEvent holding one page of a category's books.
 * load clears old events, requests a page under the tag "list", checks that the answer succeeded
 * for that tag with the refresh flag asked for, and returns it.
 */
package com.dallalin.bookreader.core.index.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallalin.bookreader.TestApp;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.core.index.api.BookListModel;
import com.dallalin.bookreader.core.index.domian.CategoryItem;
import com.dallalin.bookreader.core.index.domian.CategorySection;
import com.dallalin.bookreader.core.index.event.CategoryBookListEvent;
import com.dallalin.bookreader.core.index.event.CategoryResultEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryRepositoryTest {

    private final TestServer.Events events = new TestServer.Events();
    private CategoryRepository repository;

    @Before
    public void setUp() {
        TestApp.start();
        TestServer.start();
        events.register();
        repository = CategoryRepository.getInstance();
    }

    @After
    public void tearDown() {
        events.unregister();
    }

    /**
     * Appends each category's book count to its name, so one string checks both; a category of 3
     * books named 玄幻 gives "玄幻3".
     */
    private static List<String> names(List<CategoryItem> items) {
        List<String> names = new ArrayList<>();
        for (CategoryItem item : items) {
            names.add(item.name + item.bookCount);
        }
        return names;
    }

    private CategoryBookListEvent load(boolean first, String gender, String major, String type, int start) {
        events.clear();
        // first asks for a refresh rather than a further page, and start is the offset into the
        // category's books.
        repository.loadBooks("list", first, gender, major, type, start);
        CategoryBookListEvent event = events.await(CategoryBookListEvent.class);
        assertEquals(0, event.code);
        assertTrue(event.matches("list"));
        assertEquals(first, event.isRefresh);
        return event;
    }

    private static List<String> ids(BookListModel page) {
        List<String> ids = new ArrayList<>();
        for (BookListModel.BookListItem book : page.books) {
            ids.add(book.id);
        }
        return ids;
    }

    @Test
    public void refreshGivesTheMaleFemaleAndPressLists() {
        repository.refresh();
        CategoryResultEvent event = events.await(CategoryResultEvent.class);

        assertEquals(0, event.code);
        assertEquals(List.of("玄幻3", "都市2"), names(event.maleList));
        assertEquals(List.of("古代言情2", "现代言情1"), names(event.femaleList));
        assertEquals(List.of("文学1"), names(event.pressList));
        assertTrue(event.maleList.get(0).bookCover.endsWith("/cover/b1"));
        // The third section of the second female category carries the major, gender and type that
        // loadBooks takes, here with type "over".
        CategorySection finished = event.femaleList.get(1).sectionList.get(2);
        assertEquals(List.of("现代言情", "female", "over"), List.of(finished.major, finished.gender, finished.type));
        assertEquals(1, event.pressList.get(0).sectionList.size());
        // A press category has a single section with no type.
        assertNull(event.pressList.get(0).sectionList.get(0).type);
    }

    @Test
    public void loadBooksPagesThroughACategoryToItsEnd() {
        BookListModel first = load(true, "male", "玄幻", "hot", 0).bookList;
        assertEquals(3, first.total);
        assertEquals(List.of("b1", "b3", "b2"), ids(first));

        // Starting at offset 2 of the three books gives the last one, b2; offset 3 is past the end
        // and gives an empty page.
        BookListModel rest = load(false, "male", "玄幻", "hot", 2).bookList;
        assertEquals(List.of("b2"), ids(rest));
        assertTrue(load(false, "male", "玄幻", "hot", 3).bookList.books.isEmpty());

        // The type picks the list: the "over" list of the same category holds only b2, and a press
        // category is loaded with a null type.
        assertEquals(List.of("b2"), ids(load(true, "male", "玄幻", "over", 0).bookList));
        assertEquals(List.of("p1"), ids(load(true, "press", "文学", null, 0).bookList));
    }
}
