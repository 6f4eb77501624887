package org.syrerex.android.chemistry.activity;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.syrerex.android.chemistry.R.id.*;
import static org.syrerex.android.chemistry.TestData.*;
import static org.syrerex.android.chemistry.activity.DoubtActivityTest.*;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import java.io.*;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.syrerex.android.chemistry.TestData;
import org.syrerex.android.chemistry.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AskDoubtActivityTest {

    static AskDoubtActivity open(int asked) {
        var doubts = DoubtActivityTest.open("\"user\": {\"u1\": {\"doubtAskedCount\": " + asked + ", \"doubtLimit\": 10}}");
        doubts.findViewById(fab).performClick();
        return start(doubts, AskDoubtActivity.class);
    }

    static void pick(AskDoubtActivity a, File file) {
        a.findViewById(activity_ask_doubt_select_image).performClick();
        var chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static void submit(AskDoubtActivity a, String toast) {
        a.findViewById(activity_ask_doubt_submit_tv).performClick();
        idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksDoubtWithChapterAndShrunkImage() throws Exception {
        var a = open(2);
        submit(a, "Please select chapter!");

        TestData.useQuizServer();
        a.findViewById(ask_doubt_select_chapter_container).performClick();
        var fragments = a.getSupportFragmentManager();
        for (int i = 0; i < 200 && fragments.findFragmentByTag("inputDialog") == null; i++) {
            Thread.sleep(50);
            idle();
        }
        RecyclerView chapters = fragments.findFragmentByTag("inputDialog").getView().findViewById(frag_select_input_rv);
        assertEquals("Structure of Atom", rows(chapters, item_select_input_tv).get(1));
        chapters.getChildAt(1).performClick();
        assertEquals("Structure of Atom", text(a.getWindow().getDecorView(), activity_ask_doubt_selected_chapter));
        submit(a, "Please write few words about your doubt!");

        ((EditText) a.findViewById(ask_doubt_topic_et)).setText("Quantum numbers");
        ((EditText) a.findViewById(activity_ask_doubt_edit_text)).setText(" What is spin? ");
        // file above 256000 bytes
        var big = File.createTempFile("doubt", ".png");
        try (var out = new FileOutputStream(big)) {
            Bitmap.createBitmap(1300, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.write(new byte[300000]);
        }
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pick(a, big);
        assertEquals(VISIBLE, shown(a, activity_ask_doubt_selected_image));
        a.findViewById(activity_ask_doubt_cross_image).performClick();
        assertEquals(GONE, shown(a, activity_ask_doubt_selected_image));
        assertEquals(VISIBLE, shown(a, activity_ask_doubt_select_image));
        pick(a, big);

        a.findViewById(activity_ask_doubt_submit_tv).performClick();
        idle();
        var doubt = ((Map<String, Map<String, Object>>) value("doubts")).values().iterator().next();
        assertEquals("What is spin?", doubt.get("doubtText"));
        assertEquals("Quantum numbers", doubt.get("topic"));
        assertEquals("Structure of Atom", doubt.get("chapter"));
        assertEquals(ME + "-" + TimeUtil.getCurrentMonthName() + "-" + TimeUtil.getCurrentYear(), doubt.get("emailMonthYear"));
        var stored = BitmapFactory.decodeFile(Uri.parse((String) doubt.get("doubtResourceUrl")).getPath());
        assertEquals(787, stored.getHeight()); // 1024 wide
        assertEquals(3L, value("user/u1/doubtAskedCount"));
        assertTrue(PrefUtil.isDoubtAsked(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void submitDisabledPastTheLimit() {
        var a = open(11);
        assertEquals("Doubt Asking Limit Exceeded, Please Try Later!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(activity_ask_doubt_submit_tv).isClickable());
    }
}
