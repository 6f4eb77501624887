/*
 * Seeds two videos in the realtime database and opens the video list from home. It then writes to
 * the database directly to check that additions, renames and deletions reach the list. It also
 * checks that a tapped row starts `PlayVideoActivity` with that video's YouTube embed URL, and
 * that a row already removed starts nothing.
 */
package org.syrerex.android.chemistry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.syrerex.android.chemistry.TestData.idle;
import static org.syrerex.android.chemistry.TestData.rows;
import static org.syrerex.android.chemistry.activity.AboutTeacherActivityTest.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.google.firebase.database.DatabaseReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.TestData;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void keepsVideosLiveAndPlaysTheTappedOne() {
        TestData.use("""
            {"database": {"videos": {"v1": {"id": "aaa", "title": "Moles"}, "v2": {"id": "bbb", "title": "Atoms"}}}}""");
        VideoActivity activity = fromHome(R.id.main_videos, VideoActivity.class);
        RecyclerView rv = activity.findViewById(R.id.activity_video_rv);
        // The shown order is Atoms then Moles, not the v1, v2 key order.
        assertEquals(List.of("Atoms", "Moles"), rows(rv, R.id.item_video_title_tv));

        DatabaseReference videos = db("videos");
        videos.child("v3").setValue(Map.of("id", "ccc", "title", "Bonds"));
        videos.child("v1/title").setValue("Mole concept");
        // Writing null deletes v2, so its row must leave the list.
        videos.child("v2").setValue(null);
        // `idle` delivers the listener events for the three writes before the rows are read.
        idle();
        assertEquals(List.of("Bonds", "Mole concept"), rows(rv, R.id.item_video_title_tv));

        // Row 1 is now Mole concept, stored under v1 with id aaa, the id the embed URL below ends
        // in.
        rv.getChildAt(1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        WebView webView = player.findViewById(R.id.activity_play_video_wv);
        assertEquals("https://www.youtube.com/embed/aaa", shadowOf(webView).getLastLoadedUrl());

        // The Bonds row's view is kept from before its deletion, and clicking it afterwards must
        // start no activity.
        View removed = rv.getChildAt(0);
        videos.child("v3").setValue(null);
        idle();
        removed.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
