/*
 * Tests the comment thread screen: the discussion seeded under the FIREBASE_ID key is listed
 * newest first, and comments are posted through the fab's dialog, which trims input, refuses blank
 * text and still works after recreation. post opens the dialog and hands off to send, so the
 * recreation test can call send alone once the dialog has been restored.
 */
package org.syrerex.android.chemistry.activity;

import static org.junit.Assert.assertEquals;
import static org.syrerex.android.chemistry.TestData.idle;
import static org.syrerex.android.chemistry.TestData.text;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.TestData;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    /**
     * Opens the dialog with the fab, then fills and posts it.
     */
    private static void post(CommentActivity activity, String text) {
        activity.findViewById(R.id.fab).performClick();
        idle();
        send(activity, text);
    }

    /** Types the text into the open post dialog and posts it. */
    private static void send(CommentActivity activity, String text) {
        // The dialog is found by its fragment tag, so after recreation this picks up the restored
        // instance rather than the old one.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("postCommentDialog");
        ((EditText) dialog.getView().findViewById(R.id.frag_comment_dialog_et)).setText(text);
        dialog.getView().findViewById(R.id.frag_comment_dialog_post_tv).performClick();
        idle();
    }

    @Test
    public void threadShowsNewestFirstPostsThroughDialogAndRefusesEmptyText() {
        // The two comments differ only in timeInMillis, 1000 against 2000, so "second" above
        // "first" proves the order is newest first.
        TestData.use("""
            {"database": {"discussions": {
              "qa_7": {"-A1": {"text": "first", "username": "Ann", "timeInMillis": 1000},
              "-A2": {"text": "second", "username": "Bob", "timeInMillis": 2000}}}}}""");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("FIREBASE_ID", "qa_7").putExtra("TITLE", "Comments");
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, start).setup().get();
        idle();
        assertEquals("Comments", text(activity.getWindow().getDecorView(), R.id.activity_comment_title));
        RecyclerView rv = activity.findViewById(R.id.activity_comment_rv);
        // getChildCount counts attached rows, which is enough for a thread this short.
        assertEquals(2, rv.getChildCount());
        assertEquals("second", text(rv.getChildAt(0), R.id.item_comment_tv));
        assertEquals("first", text(rv.getChildAt(1), R.id.item_comment_tv));

        // The surrounding spaces must be trimmed, and the new comment goes to the top.
        post(activity, "  third ");
        assertEquals(3, rv.getChildCount());
        assertEquals("third", text(rv.getChildAt(0), R.id.item_comment_tv));

        // Text of spaces only is refused with a toast and nothing is added.
        post(activity, "   ");
        assertEquals("Please leave a valid comment", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rv.getChildCount());
    }

    @Test
    public void aCommentPostsFromTheDialogAfterTheScreenIsRecreated() {
        // The database is empty, so the posted comment is the only row.
        TestData.use("{\"database\": {}}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("FIREBASE_ID", "qa_7").putExtra("TITLE", "Comments");
        ActivityController<CommentActivity> controller = Robolectric.buildActivity(CommentActivity.class, start).setup();
        controller.get().findViewById(R.id.fab).performClick();
        idle();
        // Recreating with the dialog open checks that posting still reaches the new activity's
        // list.
        controller.recreate();
        idle();
        send(controller.get(), "after rotation");
        RecyclerView rv = controller.get().findViewById(R.id.activity_comment_rv);
        assertEquals("after rotation", text(rv.getChildAt(0), R.id.item_comment_tv));
    }
}
