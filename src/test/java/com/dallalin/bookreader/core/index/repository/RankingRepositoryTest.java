/*
 * Tests RankingRepository against the test server. refresh posts the six ranking positions, and
 * refreshAllRankings loads and caches a cover block for each. refreshRankingLists and
 * refreshRankingBook post the per-gender lists and one ranking's books. refresh answers from a
 * timestamped cache until resetTimestamps, even when the server can't be reached. The helper
 * clears events before each refresh so await sees only the newest answer.
 */
package com.dallalin.bookreader.core.index.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dallalin.bookreader.TestApp;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.core.index.api.RankingBookResponse;
import com.dallalin.bookreader.core.index.domian.RankingItem;
import com.dallalin.bookreader.core.index.domian.RankingSubject;
import com.dallalin.bookreader.core.index.event.RankingBookResultEvent;
import com.dallalin.bookreader.core.index.event.RankingItemsResultEvent;
import com.dallalin.bookreader.core.index.event.RankingListResultEvent;
import com.dallalin.bookreader.core.index.event.RankingsResultEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RankingRepositoryTest {

    /**
     * Short titles repeat every three positions, so position p expects KEYWORDS[(p - 1) % 3];
     * position 4 expects the first keyword.
     */
    private static final String[] KEYWORDS = {"最热榜", "好评榜", "热搜榜"};

    private final TestServer.Events events = new TestServer.Events();
    private RankingRepository repository;

    @Before
    public void setUp() {
        TestApp.start();
        TestServer.start();
        events.register();
        repository = RankingRepository.getInstance();
    }

    @After
    public void tearDown() {
        events.unregister();
        // Points the service back at the test server, because the cache test redirects it to an
        // address that refuses connections.
        TestServer.start();
    }

    private RankingsResultEvent refresh() {
        events.clear();
        repository.refresh();
        return events.await(RankingsResultEvent.class);
    }

    private static List<String> ids(List<RankingBookResponse.RankingBook> books) {
        List<String> ids = new ArrayList<>();
        for (RankingBookResponse.RankingBook book : books) {
            ids.add(book.id);
        }
        return ids;
    }

    @Test
    public void refreshFillsTheSixPositionsWithTheirPeriods() {
        RankingsResultEvent event = refresh();

        assertEquals(0, event.code);
        // Six entries looked up by positions 1 to 6, not by indices from 0.
        assertEquals(6, event.rankings.size());
        for (int position = 1; position <= 6; position++) {
            assertEquals(KEYWORDS[(position - 1) % 3], event.rankings.get(position).shortTitle);
        }
        List<RankingSubject> hot = event.rankings.get(4).bookListSubjectList;
        // The subjects of a ranking come in the order total, month, then the one with a label.
        assertEquals(List.of("rank-f-hot-total", "rank-f-hot-month", "rank-f-hot"),
                List.of(hot.get(0).rankingId, hot.get(1).rankingId, hot.get(2).rankingId));
        assertEquals("周榜", hot.get(2).label);
        RankingSubject praise = event.rankings.get(2).bookListSubjectList.get(0);
        assertEquals("rank-m-praise", praise.rankingId);
        // A subject without a label leaves it null.
        assertNull(praise.label);
    }

    @Test
    public void coverBlocksPutRecommendedBooksFirstAndAreCached() {
        refresh();

        repository.refreshAllRankings();
        // Waits for six block events, one per position; they may arrive in any order, so the block
        // of position 1 is found by its position field.
        List<RankingItemsResultEvent> blocks = events.await(RankingItemsResultEvent.class, 6);

        assertEquals(6, blocks.size());
        for (RankingItemsResultEvent block : blocks) {
            assertEquals(0, block.code);
            if (block.position == 1) {
                assertEquals(List.of("b1", "b4", "b3"), ids(block.books));
            }
        }
        // The cache keeps each position's full list, longer than the three books of its block:
        // position 3 keeps five.
        assertEquals(List.of("g1", "g3"), ids(repository.getCachedRanking(4)));
        assertEquals(List.of("b1", "b4", "b3", "b2", "b5"), ids(repository.getCachedRanking(3)));
    }

    @Test
    public void rankingListsOfEachGender() {
        repository.refreshRankingLists();
        RankingListResultEvent event = events.await(RankingListResultEvent.class);

        assertEquals(0, event.code);
        List<String> titles = new ArrayList<>();
        for (RankingItem item : event.femaleRankings) {
            titles.add(item.getDisplayTitle());
        }
        assertEquals(List.of("最热榜", "好评榜", "热搜榜", "完结榜"), titles);
        assertEquals(4, event.maleRankings.size());
    }

    @Test
    public void oneRankingsBooksOrTheErrorOfAnUnknownRanking() {
        // Both requests are in flight at once, so answers are matched by rankingId rather than by
        // arrival order.
        repository.refreshRankingBook("rank-m-over");
        repository.refreshRankingBook("rank-none");
        List<RankingBookResultEvent> results = events.await(RankingBookResultEvent.class, 2);

        for (RankingBookResultEvent result : results) {
            if (result.rankingId.equals("rank-m-over")) {
                assertEquals(0, result.code);
                assertEquals(List.of("b2", "b5"), ids(result.ranking.ranking.books));
            } else {
                assertEquals(404, result.code);
                assertEquals("Not Found", result.message);
                assertNull(result.ranking);
            }
        }
        // The loop alone would pass on an empty list, so the count is checked too.
        assertEquals(2, results.size());
    }

    @Test
    public void cachedRankingsServeUntilTheyExpire() {
        refresh();
        // Port 1 on the loopback address refuses connections, so every request from here on fails.
        TestServer.pointAt("http://127.0.0.1:1");

        // Within the cache period refresh answers from the cache without a request, so no failure
        // message is set.
        RankingsResultEvent fresh = refresh();
        assertEquals(6, fresh.rankings.size());
        assertNull(fresh.message);

        // With the timestamps reset refresh asks the server and fails, then falls back to the
        // cached rankings: code 0, six entries, and the failure in message.
        repository.resetTimestamps();
        RankingsResultEvent expired = refresh();
        assertEquals(0, expired.code);
        assertEquals(6, expired.rankings.size());
        assertNotNull(expired.message);
    }
}
