/*
 * Drives the ask-doubt screen, reached from the doubts screen's button, for a user whose asked
 * count is set per test against a limit of 10. Helpers wait for the chapter dialog, answer the
 * image chooser with a chosen file and tap submit while checking the toast. The tests cover the
 * order of form checks, downscaling of a large image, a failed upload, a chapter picked after the
 * screen is recreated, and the limit. useQuizServer runs before the chapter dialog opens, because
 * the chapter list is requested over HTTP.
 */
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.syrerex.android.chemistry.TestData;
import org.syrerex.android.chemistry.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AskDoubtActivityTest {

    /**
     * Returns the controller, not only the activity, so a test can recreate the screen.
     */
    static ActivityController<AskDoubtActivity> open(int asked) {
        // The asked count is spliced into the user JSON. 2 is under the limit of 10, and 11 is
        // over it.
        var doubts = DoubtActivityTest.open("\"user\": {\"u1\": {\"doubtAskedCount\": " + asked + ", \"doubtLimit\": 10}}");
        doubts.findViewById(fab).performClick();
        // Starts the ask screen with the intent the button actually sent.
        var controller = Robolectric.buildActivity(AskDoubtActivity.class, shadowOf(doubts).getNextStartedActivity()).setup();
        idle();
        return controller;
    }

    /** Waits for the chapter choice dialog and returns its list, laid out. */
    static RecyclerView chapters(AskDoubtActivity a) throws InterruptedException {
        var fragments = a.getSupportFragmentManager();
        // Polls up to 200 times, 50 ms apart, for at most 10 s, and idles the main looper between
        // sleeps. If the dialog never appears, the lookup on the next line dereferences null.
        for (int i = 0; i < 200 && fragments.findFragmentByTag("inputDialog") == null; i++) {
            Thread.sleep(50);
            idle();
        }
        RecyclerView chapters = fragments.findFragmentByTag("inputDialog").getView().findViewById(frag_select_input_rv);
        // rows lays the list out at 1080×5000 first, so the rows exist as children before row 1 is
        // read.
        assertEquals("Structure of Atom", rows(chapters, item_select_input_tv).get(1));
        return chapters;
    }

    /**
     * The select-image button starts an activity for a result. The test answers it with RESULT_OK
     * and a file URI, as a gallery would.
     */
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
        var a = open(2).get();
        // With nothing filled in, the missing chapter is reported first.
        submit(a, "Please select chapter!");

        TestData.useQuizServer();
        a.findViewById(ask_doubt_select_chapter_container).performClick();
        chapters(a).getChildAt(1).performClick();
        assertEquals("Structure of Atom", text(a.getWindow().getDecorView(), activity_ask_doubt_selected_chapter));
        // With a chapter chosen but no text, the missing description is reported next.
        submit(a, "Please write few words about your doubt!");

        ((EditText) a.findViewById(ask_doubt_topic_et)).setText("Quantum numbers");
        ((EditText) a.findViewById(activity_ask_doubt_edit_text)).setText(" What is spin? ");
        // file above 256000 bytes
        var big = File.createTempFile("doubt", ".png");
        try (var out = new FileOutputStream(big)) {
            // The 300000 appended bytes push the file over the size threshold, whatever size the
            // PNG compresses to.
            Bitmap.createBitmap(1300, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.write(new byte[300000]);
        }
        // Storage permission is granted before picking the image.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pick(a, big);
        assertEquals(VISIBLE, shown(a, activity_ask_doubt_selected_image));
        a.findViewById(activity_ask_doubt_cross_image).performClick();
        assertEquals(GONE, shown(a, activity_ask_doubt_selected_image));
        assertEquals(VISIBLE, shown(a, activity_ask_doubt_select_image));
        // Removing the image brings the select button back, and the image is picked again for the
        // submit.
        pick(a, big);

        a.findViewById(activity_ask_doubt_submit_tv).performClick();
        idle();
        // Doubts are stored under generated keys, so the test takes the single entry.
        var doubt = ((Map<String, Map<String, Object>>) value("doubts")).values().iterator().next();
        // The text is trimmed: " What is spin? " is saved as "What is spin?".
        assertEquals("What is spin?", doubt.get("doubtText"));
        assertEquals("Quantum numbers", doubt.get("topic"));
        assertEquals("Structure of Atom", doubt.get("chapter"));
        // The owner's address, month name and year are joined by dashes into one key.
        assertEquals(ME + "-" + TimeUtil.getCurrentMonthName() + "-" + TimeUtil.getCurrentYear(), doubt.get("emailMonthYear"));
        var stored = BitmapFactory.decodeFile(Uri.parse((String) doubt.get("doubtResourceUrl")).getPath());
        // The image is scaled to 1024 wide: 1000 × 1024 / 1300 = 787.7, truncated to 787.
        assertEquals(787, stored.getHeight()); // 1024 wide
        // A successful doubt raises the count from 2 to 3 and marks the doubt as asked in
        // preferences.
        assertEquals(3L, value("user/u1/doubtAskedCount"));
        assertTrue(PrefUtil.isDoubtAsked(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPickedImageThatCanNotBeUploadedIsReportedAndNothingSaved() throws Exception {
        var a = open(2).get();
        TestData.useQuizServer();
        a.findViewById(ask_doubt_select_chapter_container).performClick();
        chapters(a).getChildAt(1).performClick();
        ((EditText) a.findViewById(activity_ask_doubt_edit_text)).setText("What is spin?");
        var gone = File.createTempFile("doubt", ".png");
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pick(a, gone);
        gone.delete();
        submit(a, "Upload Failed! Please check your internet connection. ");
        // The progress dialog is dismissed after the failure, and nothing is written under doubts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(value("doubts"));
    }

    @Test
    public void aChapterPickedAfterTheScreenIsRecreatedIsSelected() throws Exception {
        var controller = open(2);
        TestData.useQuizServer();
        controller.get().findViewById(ask_doubt_select_chapter_container).performClick();
        chapters(controller.get());
        // The activity is destroyed and rebuilt while the chapter dialog is open. The pick on the
        // rebuilt screen must still fill the chapter field.
        controller.recreate();
        idle();
        var a = controller.get();
        chapters(a).getChildAt(1).performClick();
        assertEquals("Structure of Atom", text(a.getWindow().getDecorView(), activity_ask_doubt_selected_chapter));
    }

    @Test
    public void submitDisabledPastTheLimit() {
        // 11 is over the limit of 10: a toast warns and the submit button is left not clickable.
        var a = open(11).get();
        assertEquals("Doubt Asking Limit Exceeded, Please Try Later!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(activity_ask_doubt_submit_tv).isClickable());
    }
}
