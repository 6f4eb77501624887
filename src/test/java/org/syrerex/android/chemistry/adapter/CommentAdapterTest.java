/*
 * Binds single comments with chosen March timestamps and checks the date text the adapter writes.
 * The day carries an English ordinal suffix and the time uses a twelve-hour clock with am or pm.
 * The year appears only when it is not the current one.
 */
package org.syrerex.android.chemistry.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.syrerex.android.chemistry.model.Comment;

@RunWith(RobolectricTestRunner.class)
public class CommentAdapterTest {

    /**
     * Sets the given March day, hour and minute in the default time zone; seconds and milliseconds
     * keep the current clock's values, which the minute-level text does not show.
     */
    private static Comment comment(String key, int year, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, Calendar.MARCH, day, hour, minute);
        Comment comment = new Comment();
        comment.setCommentFirebaseId(key);
        comment.setTimeInMillis(calendar.getTimeInMillis());
        return comment;
    }

    @Test
    public void commentDatesUseTwelveHourClockSuffixesAndYearOnlyWhenNotCurrent() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Each row is year, day, hour, minute, matched by index to `shown`: hour 12 gives 12:05
        // pm, hour 0 gives 12:30 am, and 15:07 in 2001 gives 3:07 pm with the year; day 13 takes
        // th, not rd.
        int[][] times = {{year, 1, 12, 5}, {year, 22, 0, 30}, {year, 3, 23, 59}, {2001, 13, 15, 7}};
        String[] shown = {"1st Mar at 12:05 pm", "22nd Mar at 12:30 am", "3rd Mar at 11:59 pm", "13th Mar, 2001 at 3:07 pm"};
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < times.length; i++) {
            ArrayList<Comment> list = new ArrayList<>();
            list.add(comment("k", times[i][0], times[i][1], times[i][2], times[i][3]));
            // A fresh one-comment adapter is made for each case, and only position 0 is bound.
            CommentAdapter adapter = new CommentAdapter(list);
            CommentAdapter.MyViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, 0);
            assertEquals(shown[i], holder.dateTV.getText().toString());
        }
    }
}
