/*
 * Checks how `FeedAdapter` edits the list it is handed, and how a search result changes the item
 * count it reports.
 */
package org.syrerex.android.chemistry.adapter;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.syrerex.android.chemistry.model.Feed;

@RunWith(RobolectricTestRunner.class)
public class FeedAdapterTest {
    /**
     * The adapter writes into this list, so `titles()` sees the adapter's changes through it.
     */
    private final List<Feed> feeds = new ArrayList<>();

    private Feed feed(String title) {
        Feed feed = new Feed();
        feed.setTitle(title);
        return feed;
    }

    private String titles() {
        StringBuilder titles = new StringBuilder();
        for (Feed feed : feeds) titles.append(feed.getTitle());
        return titles.toString();
    }

    @Test
    public void keysOrderAndSearch() {
        FeedAdapter adapter = new FeedAdapter(feeds);
        adapter.addItem(feed("A"), "a");
        adapter.addItem(feed("B"), "b");
        adapter.addItemToLast(feed("C"), "c");
        // `addItem` puts each new feed first, so B lands before A, and `addItemToLast` appends C.
        assertEquals("BAC", titles());
        adapter.removeItem("a");
        assertEquals("BC", titles());

        // A search result is shown while the owner's list keeps following the database.
        Feed c = feeds.get(1);
        // While a search result is set, `getItemCount` counts it, not the full list: D enters the
        // list but the count stays 1, and removing c drops it from both, leaving 0.
        adapter.setSearchResult(new ArrayList<>(Arrays.asList(c)));
        assertEquals(1, adapter.getItemCount());
        adapter.addItem(feed("D"), "d");
        assertEquals("DBC", titles());
        assertEquals(1, adapter.getItemCount());
        adapter.removeItem("c");
        assertEquals("DB", titles());
        assertEquals(0, adapter.getItemCount());

        // `clearAdapter` empties the list and ends the search, since the next `addItem` gives one
        // title and a count of 1.
        adapter.clearAdapter();
        adapter.addItem(feed("E"), "e");
        assertEquals("E", titles());
        assertEquals(1, adapter.getItemCount());
    }
}
