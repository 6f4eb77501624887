/*
 * Tests the doubt detail screen opened from list rows, covering three reply states: unanswered,
 * answered with an appointment, and answered with text and an image. reply asserts the visibility
 * of the teacher and reply images and returns the reply text. Image taps open the full-screen
 * viewer, which must show the reply image uncropped.
 */
package org.syrerex.android.chemistry.activity;

import static android.view.View.*;
import static org.junit.Assert.assertEquals;
import static org.syrerex.android.chemistry.R.id.*;
import static org.syrerex.android.chemistry.TestData.*;
import static org.syrerex.android.chemistry.activity.DoubtActivityTest.*;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.syrerex.android.chemistry.R;

@RunWith(RobolectricTestRunner.class)
public class DoubtDetailActivityTest {

    static DoubtDetailActivity tap(DoubtActivity doubts, int row) {
        RecyclerView rv = doubts.findViewById(activity_doubt_rv);
        rows(rv, item_doubt_text_tv);
        rv.getChildAt(row).performClick();
        return start(doubts, DoubtDetailActivity.class);
    }

    static String reply(DoubtDetailActivity d, int teacher, int replyImage) {
        assertEquals(teacher, shown(d, activity_doubt_detail_teacher_image));
        assertEquals(replyImage, shown(d, activity_doubt_detail_reply_image));
        return text(d.getWindow().getDecorView(), activity_doubt_detail_reply_text);
    }

    @Test
    public void openAppointmentAndAnsweredDoubtsWithFullImages() throws Exception {
        // A 40 by 30 PNG gives a 4:3 shape for the viewer check at the end.
        var png = File.createTempFile("reply", ".png");
        try (var out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        var url = ", \"replyResourceUrl\": \"file://" + png + "\"";
        // All three doubts share askedDateTime and the rows come out d3, d2, d1, so row 2 is the
        // unanswered d1 and row 0 is d3.
        var doubts = open("\"doubts\": {" + doubt("d1", "Q1", ", \"doubtResourceUrl\": \"file:///q.png\"")
                + ", " + doubt("d2", "Q2", ", \"solved\": true, \"appointmentDateTime\": \"25 Mar, 5 pm\"" + url)
                + ", " + doubt("d3", "Q3", ", \"solved\": true, \"replyText\": \"Use\\nHess law\"" + url)
                + "}");

        var d = tap(doubts, 2);
        assertEquals(d.getString(R.string.doubt_default), reply(d, GONE, GONE));
        d.findViewById(activity_doubt_detail_doubt_image).performClick();
        assertEquals("file:///q.png", start(d, FullImageActivity.class).getIntent().getStringExtra("urlToHit"));

        d = tap(doubts, 1);
        // The appointment reply is the string resource, a blank line, then the stored time; the
        // reply image stays hidden even though a reply URL is set.
        assertEquals(d.getString(R.string.doubt_appointment) + "\n\n25 Mar, 5 pm", reply(d, VISIBLE, GONE));
        // d2 has no doubtResourceUrl, so its doubt image is hidden.
        assertEquals(GONE, shown(d, activity_doubt_detail_doubt_image));

        d = tap(doubts, 0);
        // The JSON escape yields a real newline in the stored reply text.
        assertEquals("Use\nHess law", reply(d, VISIBLE, VISIBLE));
        d.findViewById(activity_doubt_detail_reply_image).performClick();
        ImageView full = start(d, FullImageActivity.class).findViewById(activity_full_image_iv);
        // Waits up to 100 tries 50 ms apart, about five seconds, for Glide to set its drawable.
        for (int i = 0; i < 100 && !(full.getDrawable() instanceof GlideBitmapDrawable); i++) {
            Thread.sleep(50);
            idle();
        }
        var bmp = ((GlideBitmapDrawable) full.getDrawable()).getBitmap();
        // 40 × 3 equals 30 × 4, so this holds only if the decoded bitmap keeps the source's aspect
        // ratio.
        assertEquals(bmp.getWidth() * 3, bmp.getHeight() * 4);
    }
}
