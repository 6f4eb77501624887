/*
 * Seeds two batches and three students, with two of them in batch b1. The tests check the batch
 * login and change-id dialogs. An id is accepted only when some student of that batch has it.
 * PrefUtil keeps one id per batch key. A correct id opens BatchDetailActivity with the batch key,
 * the batch name and the matching student's record key. A long click on a batch with a saved id
 * opens the change dialog.
 */
package org.syrerex.android.chemistry.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.syrerex.android.chemistry.TestData.idle;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.TestData;
import org.syrerex.android.chemistry.util.PrefUtil;

@RunWith(RobolectricTestRunner.class)
public class BatchActivityTest {
    private BatchActivity activity;

    @Before
    public void start() {
        TestData.use("""
            {"database": {"batches": {"b1": {"name": "Batch A"}, "b2": {"name": "Batch B"}},
             "students": {"s1": {"studentId": "101", "batchKey": "b1"},
                          "s2": {"studentId": "102", "batchKey": "b1"},
                          "s3": {"studentId": "103", "batchKey": "b2"}}}}""");
        activity = Robolectric.buildActivity(BatchActivity.class).setup().get();
        idle();
    }

    /**
     * Checks that both batches are listed and returns the first row, Batch A.
     */
    private View batchA() {
        LinearLayout list = activity.findViewById(R.id.activity_batch_list);
        assertEquals(2, list.getChildCount());
        assertEquals("Batch A", ((TextView) list.getChildAt(0)).getText().toString());
        return list.getChildAt(0);
    }

    /** Types the id into the open dialog and taps its button; returns the dialog's view. */
    private View submit(String tag, int editId, int buttonId, String id) {
        // Looks the dialog up by its tag. The cast fails through null if the dialog is not
        // showing.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        View view = dialog.getView();
        ((EditText) view.findViewById(editId)).setText(id);
        view.findViewById(buttonId).performClick();
        idle();
        return view;
    }

    private void assertOpened(String firebaseKey) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BatchDetailActivity.class.getName(), intent.getComponent().getClassName());
        // firebaseKey is the key of the student record whose studentId matched, for example s1 for
        // "101".
        assertEquals("b1", intent.getStringExtra("batchKey"));
        assertEquals("Batch A", intent.getStringExtra("batchName"));
        assertEquals(firebaseKey, intent.getStringExtra("firebaseKey"));
    }

    @Test
    public void loginKeepsARightIdAndOpensTheBatch() {
        batchA().performClick();
        idle();
        // "103" is a real id but belongs to batch b2. "" is empty and "999" is unknown. Each is
        // refused with no screen opened and no id saved.
        for (String wrong : new String[] {"103", "", "999"}) {
            submit("batchLoginDialog", R.id.frag_batch_login_id_et, R.id.frag_batch_login_tv, wrong);
            assertEquals("Wrong Id, Please try again...", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertNull(PrefUtil.getBatchId(activity, "b1"));
        }
        // The surrounding spaces are trimmed, so "101" is saved and matches s1. The dialog is then
        // closed.
        submit("batchLoginDialog", R.id.frag_batch_login_id_et, R.id.frag_batch_login_tv, " 101 ");
        assertOpened("s1");
        assertEquals("101", PrefUtil.getBatchId(activity, "b1"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("batchLoginDialog"));
    }

    @Test
    public void changeIdKeepsOnlyAnIdOfTheBatch() {
        // An id is saved first, so the long click opens the change dialog instead of the login
        // dialog.
        PrefUtil.setBatchId(activity, "b1", "101");
        batchA().performLongClick();
        idle();
        View dialog = submit("batchIdChangeDialog", R.id.frag_change_id_et, R.id.frag_change_id_save_tv, "103");
        // The dialog shows the currently saved id, and the refused "103" leaves that id unchanged.
        assertEquals("Id : 101", ((TextView) dialog.findViewById(R.id.frag_change_id_batch_id_tv)).getText().toString());
        assertEquals("Wrong Id, Please try again...", ShadowToast.getTextOfLatestToast());
        assertEquals("101", PrefUtil.getBatchId(activity, "b1"));

        // "102" belongs to b1, so it replaces the saved id and closes the dialog.
        submit("batchIdChangeDialog", R.id.frag_change_id_et, R.id.frag_change_id_save_tv, "102");
        assertEquals("102", PrefUtil.getBatchId(activity, "b1"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("batchIdChangeDialog"));
        // A tap now opens the batch with the kept id, without asking.
        batchA().performClick();
        idle();
        // The saved "102" matches student s2.
        assertOpened("s2");
    }
}
