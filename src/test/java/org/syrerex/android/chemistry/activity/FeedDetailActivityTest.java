/*
 * Tests the feed pager opened from the batch list: it starts at the tapped feed, renders each feed
 * format on its own kind of page, and those pages launch a PDF viewer, the comment thread and the
 * full-screen image. The batch screen from BatchDetailActivityTest is opened with three feeds, and
 * the intent it starts is used to build this screen, so the list and index arrive as the batch
 * screen sent them.
 */
package org.syrerex.android.chemistry.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.syrerex.android.chemistry.TestData.idle;
import static org.syrerex.android.chemistry.TestData.page;
import static org.syrerex.android.chemistry.TestData.text;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.syrerex.android.chemistry.R;

@RunWith(RobolectricTestRunner.class)
public class FeedDetailActivityTest {

    @Test
    public void pagerShowsEachFormatFromTheTappedFeed() {
        String pdf = "http://files.example/notes.pdf";
        // All three feeds share one date and the list shows k3, k2, k1, so row 1 and pager page 1
        // are Notes, page 0 is the question and page 2 the image.
        BatchDetailActivity batch = BatchDetailActivityTest.open(String.join(", ",
                BatchDetailActivityTest.feed("k1", "Lab", ", \"feedFormat\": \"Image\", \"resourceUrl\": \"http://files.example/lab.png\""),
                BatchDetailActivityTest.feed("k2", "Notes", ", \"feedFormat\": \"Pdf\", \"resourceUrl\": \"" + pdf + "\""),
                BatchDetailActivityTest.feed("k3", "Q1", ", \"feedFormat\": \"Question\", \"text\": \"What is <b>pH</b>?\"")));
        android.support.v7.widget.RecyclerView rv = batch.findViewById(R.id.activity_batch_detail_rv);
        rv.getChildAt(1).performClick();
        FeedDetailActivity activity = Robolectric.buildActivity(FeedDetailActivity.class,
                shadowOf(batch).getNextStartedActivity()).setup().get();
        idle();
        ViewPager pager = activity.findViewById(R.id.feed_detail_activity_view_pager);
        assertEquals(1, pager.getCurrentItem());

        // The pdf page, with zoomed-out neighbours.
        View page = page(pager, 1);
        assertEquals("Notes", text(page, R.id.frag_feed_detail_type));
        // The feed helper's defaults, day 2 and month 3, render as an ordinal day and a month
        // name, so the month is one-based.
        assertEquals("2nd Mar", text(page, R.id.frag_feed_detail_date));
        // Pages beside the current one are drawn scaled down to 0.85.
        assertEquals(0.85f, page(pager, 0).getScaleX(), 0.001f);
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer.example";
        viewer.activityInfo.name = "Pdf";
        // Registers a handler for this exact PDF URL so the view intent resolves and the screen
        // starts it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(pdf)), viewer);
        page.findViewById(R.id.frag_feed_detail_pdf_image).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(pdf, started.getDataString());

        // The question page and its comments.
        page = page(pager, 0);
        // The question's HTML tags are rendered, leaving plain text.
        assertEquals("What is pH?", text(page, R.id.frag_ques_feed_text));
        page.findViewById(R.id.all_comments_tv).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), started.getComponent().getClassName());
        // The comment thread is keyed by the feed's database key, k3.
        assertEquals("k3", started.getStringExtra("FIREBASE_ID"));

        // The image page opens the image full screen.
        page = page(pager, 2);
        page.findViewById(R.id.frag_feed_detail_iv).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), started.getComponent().getClassName());
        // The image feed's resourceUrl is passed on as urlToHit.
        assertEquals("http://files.example/lab.png", started.getStringExtra("urlToHit"));
    }
}
