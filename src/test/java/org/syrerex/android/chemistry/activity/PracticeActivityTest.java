/*
 * Drives the quiz setup screen against the test quiz server. Tapping the chapter field or the
 * question-count field opens a dialog whose rows come from the server. `await` idles and polls
 * until that dialog lists rows or a toast appears, and `tap` then clicks a row by its text. The
 * tests check the chosen values and the intents the two start buttons send to `QuizActivity`. They
 * also check the twenty-row cap on counts, a pick made after recreation, and the toast shown when
 * the server cannot be reached.
 */
package org.syrerex.android.chemistry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.syrerex.android.chemistry.TestData.text;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.TestData;
import org.syrerex.android.chemistry.practice.QuizActivity;

@RunWith(RobolectricTestRunner.class)
public class PracticeActivityTest {

    /** Idles the main looper until the choice dialog lists rows or a toast shows; returns the list. */
    static RecyclerView await(PracticeActivity activity) throws InterruptedException {
        // Up to 200 rounds with a 50 ms sleep each give the reply roughly ten seconds, plus idle
        // time, before the `AssertionError` below.
        for (int i = 0; i < 200; i++) {
            // Idling runs posted main-thread work, such as the callback that fills the dialog, and
            // the sleep lets the background request progress between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment d = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("inputDialog");
            // All three checks are needed because the fragment can be registered under its tag
            // before it has a view or is shown.
            if (d != null && d.getView() != null && d.isVisible()) return d.getView().findViewById(R.id.frag_select_input_rv);
            // Any toast ends the wait with null, which is how the failure test tells an error from
            // a dialog; a toast shown earlier in the same test would end it as well.
            if (ShadowToast.getLatestToast() != null) return null;
            Thread.sleep(50);
        }
        throw new AssertionError("no answer");
    }

    /**
     * Only rows already laid out as children are searched, not every adapter item, so the wanted
     * row must be on screen; the first row whose text equals the argument exactly is clicked.
     */
    static void tap(RecyclerView list, String row) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.item_select_input_tv);
            if (tv.getText().toString().equals(row)) { list.getChildAt(i).performClick(); return; }
        }
        throw new AssertionError("no row " + row);
    }

    @Test
    public void chapterAndCountFromTheServerStartTheCustomQuizAndInstantQuizStartsAtOnce() throws Exception {
        TestData.useQuizServer();
        PracticeActivity activity = Robolectric.buildActivity(PracticeActivity.class).setup().get();
        activity.findViewById(R.id.practice_instant_quiz_select_chapter_tv).performClick();
        RecyclerView chapters = await(activity);
        // Both dialogs list four rows here, a number that follows from the data the quiz server is
        // given.
        assertEquals(4, chapters.getChildCount());
        tap(chapters, "Structure of Atom");
        assertEquals("Structure of Atom", text(activity.getWindow().getDecorView(), R.id.practice_instant_quiz_select_chapter_tv));

        activity.findViewById(R.id.practice_instant_quiz_num_questions_tv).performClick();
        RecyclerView counts = await(activity);
        assertEquals(4, counts.getChildCount());
        tap(counts, "3");
        assertEquals("3", text(activity.getWindow().getDecorView(), R.id.practice_instant_quiz_num_questions_tv));

        activity.findViewById(R.id.practice_custom_quiz_start_tv).performClick();
        // `getNextStartedActivity` removes the intent it returns, so the instant-quiz check below
        // reads the next start and not this one.
        Intent custom = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), custom.getComponent().getClassName());
        // The custom URL carries the server id of the picked chapter (2 for Structure of Atom) and
        // the picked count (3).
        assertTrue(custom.getStringExtra("urlToHit").endsWith("/getProblems.php?chapterId=2&noOfQuestions=3"));
        assertEquals("Custom Quiz", custom.getStringExtra("type"));
        assertEquals("Structure of Atom", custom.getStringExtra("chapter"));

        // The instant quiz URL names only a `subjectId`, not the chapter and count chosen above.
        activity.findViewById(R.id.practice_instant_quiz_start_tv).performClick();
        Intent instant = shadowOf(activity).getNextStartedActivity();
        assertTrue(instant.getStringExtra("urlToHit").endsWith("/get5randomquestion.php?subjectId=2"));
        assertEquals("Instant Quiz", instant.getStringExtra("type"));
    }

    @Test
    public void aChapterPickedAfterTheScreenIsRecreatedIsSelected() throws Exception {
        TestData.useQuizServer();
        ActivityController<PracticeActivity> controller = Robolectric.buildActivity(PracticeActivity.class).setup();
        controller.get().findViewById(R.id.practice_instant_quiz_select_chapter_tv).performClick();
        await(controller.get());
        // Recreation happens while the chapter dialog is open, so the second await finds the
        // dialog that comes back with the new instance, and the pick must land in that instance's
        // field.
        controller.recreate();
        tap(await(controller.get()), "Structure of Atom");
        assertEquals("Structure of Atom", text(controller.get().getWindow().getDecorView(), R.id.practice_instant_quiz_select_chapter_tv));
    }

    @Test
    public void countIsCappedAtTwentyAndANewChapterClearsIt() throws Exception {
        // This yields twenty-five empty problem objects: the first here plus twenty-four from the
        // loop, i = 1 to 24.
        StringBuilder problems = new StringBuilder("{}");
        for (int i = 1; i < 25; i++) problems.append(",{}");
        File data = File.createTempFile("quiz", ".json");
        // A one-chapter data file with id 7, subject 2 and those problems is written to a temp
        // file that `quizserver.data` then points at.
        Files.write(data.toPath(), ("{\"chapters\": [{\"id\": 7, \"subjectId\": 2, \"name\": \"Big\", \"problems\": ["
                + problems + "]}]}").getBytes());
        // The previous value, or the default path when unset, is kept so the finally block can put
        // it back.
        String old = System.getProperty("quizserver.data", "stubs/quiz-server.json");
        System.setProperty("quizserver.data", data.getPath());
        try {
            TestData.useQuizServer();
            PracticeActivity activity = Robolectric.buildActivity(PracticeActivity.class).setup().get();
            activity.findViewById(R.id.practice_instant_quiz_select_chapter_tv).performClick();
            tap(await(activity), "Big");
            activity.findViewById(R.id.practice_instant_quiz_num_questions_tv).performClick();
            RecyclerView counts = await(activity);
            // `getItemCount` is read rather than `getChildCount` because not all rows need be laid
            // out; twenty rows for twenty-five problems shows the count list is capped.
            assertEquals(20, counts.getAdapter().getItemCount());
            tap(counts, "2");

            activity.findViewById(R.id.practice_instant_quiz_select_chapter_tv).performClick();
            // This is checked right after the click, before any await, because opening the chapter
            // picker alone puts the count field back to its placeholder.
            assertEquals("Number of Questions", text(activity.getWindow().getDecorView(), R.id.practice_instant_quiz_num_questions_tv));
            tap(await(activity), "Big");
            activity.findViewById(R.id.practice_custom_quiz_start_tv).performClick();
            // With a chapter picked but no count, the custom start launches nothing and shows a
            // toast instead.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals("Please Select Chapter and Number of Questions", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("quizserver.data", old);
        }
    }

    @Test
    public void aFailedChapterLoadShowsVolleysMessage() throws Exception {
        // Binding port 0 takes a free port, and closing it leaves nothing listening, so a proxy on
        // that port refuses every connection.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // Routing HTTP through that proxy makes the chapter request fail without any outside
        // network.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            PracticeActivity activity = Robolectric.buildActivity(PracticeActivity.class).setup().get();
            activity.findViewById(R.id.practice_instant_quiz_select_chapter_tv).performClick();
            assertNull(await(activity));
            assertEquals("Cannot connect to Internet...Please check your connection!", ShadowToast.getTextOfLatestToast());
        } finally {
            TestData.useQuizServer();
        }
    }
}
