/*
 * Checks that HotWordStore holds no words until refresh and, once the server has answered, keeps
 * nine words with the most searched one first.
 */
package com.dallalin.bookreader.core.index.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dallalin.bookreader.TestApp;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.core.index.data.model.HotWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HotWordStoreTest {

    @Test
    public void refreshKeepsTheMostSearchedWords() throws InterruptedException {
        TestApp.start();
        TestServer.start();
        HotWordStore store = HotWordStore.getInstance();
        assertNull(store.getHotWords());

        store.refresh();
        List<HotWord> words = store.getHotWords();
        // refresh answers on another thread, so the store is polled every 10 ms for at most 500
        // tries, about five seconds; no looper is pumped.
        for (int i = 0; i < 500 && words == null; i++) {
            Thread.sleep(10);
            words = store.getHotWords();
        }

        assertNotNull(words);
        assertEquals(9, words.size());
        assertEquals("总裁的契约甜妻", words.get(0).getWord());
    }
}
