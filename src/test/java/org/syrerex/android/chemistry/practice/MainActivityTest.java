/*
 * Follows a first launch of the home screen, where the registration dialog is filled in and
 * submitted. The test checks the saved preferences and the user record written to the realtime
 * database. A second launch shows no new dialog, and each home entry starts its own screen.
 */
package org.syrerex.android.chemistry.practice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.syrerex.android.chemistry.R.id.*;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.syrerex.android.chemistry.TestData;
import org.syrerex.android.chemistry.activity.*;
import org.syrerex.android.chemistry.util.PrefUtil;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Fills in the most recent dialog, presses its positive button, and idles so that posted work
     * such as the database write completes.
     */
    static void register(String name, String email) {
        var dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(dialog_register_name_et)).setText(name);
        ((EditText) dialog.findViewById(dialog_register_email_et)).setText(email);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestData.idle();
    }

    @Test
    public void firstStartRegistersUserThenEveryEntryOpensItsSection() {
        TestData.use("{}");
        var home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The name is padded with spaces, but the saved name is Asha, so it is trimmed.
        register(" Asha ", "asha@x.example");
        assertEquals("Asha asha@x.example", PrefUtil.getUserName(home) + " " + PrefUtil.getUserEmailId(home));
        assertFalse(PrefUtil.isFirstLogin(home));
        // The record is stored under user/ plus the saved key, and both counts start at 0 and are
        // read back as Long values.
        assertEquals(Map.of("name", "Asha", "emailId", "asha@x.example", "doubtAskedCount", 0L, "doubtLimit", 0L),
                DoubtActivityTest.value("user/" + PrefUtil.getUserFbKey(home)));

        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Dialogs shown over the whole test still number one, so the second launch asks for
        // nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // no second registration
        // `entries` and `screens` are paired by index.
        int[] entries = {main_practice_section, main_quiz, main_doubts, main_batches, main_videos, main_results,
                main_about_teacher, main_contact_us};
        Class<?>[] screens = {PracticeSectionActivity.class, PracticeActivity.class, DoubtActivity.class,
                BatchActivity.class, VideoActivity.class, ResultActivity.class, AboutTeacherActivity.class,
                ContactUsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
