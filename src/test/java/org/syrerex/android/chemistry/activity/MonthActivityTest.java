/*
 * Tests the month archive for both doubts and feeds: MonthActivity lists every month from now back
 * to the loop's cutoff, the oldest row opens MonthFeedActivity for that month, and its list can be
 * searched. The same month screen serves feeds when its intent names a feed node, as the load-more
 * rows of the batch and doubt screens do.
 */
package org.syrerex.android.chemistry.activity;

import static org.junit.Assert.assertEquals;
import static org.syrerex.android.chemistry.R.id.*;
import static org.syrerex.android.chemistry.TestData.*;
import static org.syrerex.android.chemistry.activity.DoubtActivityTest.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MonthActivityTest {

    // now back to app_release_date 2026-01
    static MonthFeedActivity oldestMonth(MonthActivity months) {
        List<String> expected = new ArrayList<>();
        // Adds names from the current month backwards while the year is still at least the cutoff,
        // so three months into the cutoff year gives three entries, newest first.
        for (var c = Calendar.getInstance(); c.get(Calendar.YEAR) >= 2026; c.add(Calendar.MONTH, -1))
            expected.add(new SimpleDateFormat("MMM yyyy").format(c.getTime()));
        RecyclerView rv = months.findViewById(activity_month_rv);
        List<String> names = rows(rv, item_month_month_tv), years = rows(rv, item_month_year_tv);
        // Each row shows month and year in separate views; joining them here matches the expected
        // strings.
        for (int i = 0; i < names.size(); i++) names.set(i, names.get(i) + " " + years.get(i));
        assertEquals(expected, names);
        // The last row is the oldest month, the first one of the cutoff year.
        rv.getChildAt(names.size() - 1).findViewById(item_month).performClick();
        return start(months, MonthFeedActivity.class);
    }

    static List<String> found(MonthFeedActivity a, String text, int id) {
        search(a).setQuery(text, false);
        return rows(a.findViewById(activity_month_feed_rv), id);
    }

    /**
     * Unlike the batch test's helper, a feed here has only a title, its month-year tag and month
     * 1.
     */
    static String feed(String key, String title, String monthYear) {
        return "\"" + key + "\": {\"title\": \"" + title + "\", \"monthYear\": \"" + monthYear + "\", \"month\": 1}";
    }

    @Test
    public void monthsOpenThatMonthsDoubtsAndFeedsWithSearch() {
        var jan = ", \"emailMonthYear\": \"" + ME + "-Jan-2026\"";
        // d1 and d2 carry ME's January tag, d3 the February one, and feed f3 is from the year
        // before; so the January screen should list two doubts or two feeds.
        var doubts = open("\"doubts\": {" + doubt("d1", "Mole", jan) + ", " + doubt("d2", "Atom", jan)
                + ", " + doubt("d3", "Feb", jan.replace("Jan", "Feb")) + "}, \"batch_b1_feeds\": {"
                + feed("f1", "Alkanes", "Jan-2026") + ", " + feed("f2", "Alkenes", "Jan-2026") + ", "
                + feed("f3", "X", "Jan-2025") + "}");
        doubts.findViewById(doubt_load_more).performClick();
        var month = oldestMonth(start(doubts, MonthActivity.class));
        assertEquals("Jan Doubts", month.getSupportActionBar().getTitle());
        // Atom, from d2, comes before Mole, from d1.
        assertEquals(List.of("Atom", "Mole"), found(month, "", item_doubt_text_tv));
        assertEquals(List.of("Mole"), found(month, "MOLE", item_doubt_text_tv));

        // The month screen is opened directly with a feed node name, which switches it from doubts
        // to feeds.
        var feeds = new Intent(doubts, MonthActivity.class).putExtra("feedNodeName", "batch_b1_feeds");
        month = oldestMonth(Robolectric.buildActivity(MonthActivity.class, feeds).setup().get());
        assertEquals("Jan Feeds", month.getSupportActionBar().getTitle());
        assertEquals(List.of("Alkanes", "Alkenes"), found(month, "", item_feed_title_tv));
        // The feed search also ignores case.
        assertEquals(List.of("Alkenes"), found(month, "alkenes", item_feed_title_tv));
    }
}
