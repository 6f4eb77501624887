/*
 * Runs custom quizzes against the test quiz server. `QuizActivity` is started with the same extras
 * `PracticeActivity` sends, and the helper waits for the submit button to show that the questions
 * have loaded. One test answers two of three questions, submits, and checks the score text, the
 * row saved in `ExamsTaken` and each page's review state. The other submits a one-question quiz,
 * opens its solution, and checks the pages `SolutionActivity` builds.
 */
package org.syrerex.android.chemistry.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.syrerex.android.chemistry.TestData.idle;
import static org.syrerex.android.chemistry.TestData.page;
import static org.syrerex.android.chemistry.TestData.text;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.TestData;
import org.syrerex.android.chemistry.db.ExamsDbHelper;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

    /** Starts the custom quiz the way PracticeActivity does and waits for its pages. */
    static QuizActivity quiz(int chapterId, int count) throws InterruptedException {
        TestData.useQuizServer();
        // The URL follows the `getProblems.php` form that `PracticeActivity` builds, so the quiz
        // server answers with `count` problems from the chapter.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
                .putExtra("urlToHit", "http://www.quizserver.example/etutor/api/getProblems.php?chapterId="
                        + chapterId + "&noOfQuestions=" + count)
                .putExtra("type", "Custom Quiz").putExtra("chapter", "Structure of Atom");
        QuizActivity activity = Robolectric.buildActivity(QuizActivity.class, start).setup().get();
        View submit = activity.findViewById(R.id.quiz_submit_tv);
        // The submit button stays hidden until the questions arrive, so up to 200 rounds of idling
        // and 50 ms sleeps wait for it.
        for (int i = 0; i < 200 && submit.getVisibility() != View.VISIBLE; i++) {
            idle();
            Thread.sleep(50);
        }
        // One more idle after it turns visible lets the pages finish building.
        idle();
        return activity;
    }

    /**
     * Returns the drawable resource the review icon was created from, which is compared with
     * `ic_right`, `ic_wrong` or `ic_skipped`.
     */
    static int icon(View page) {
        return shadowOf(((ImageView) page.findViewById(R.id.frag_prob_result_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void answersAreScoredSavedInExamsDbAndReviewed() throws Exception {
        QuizActivity activity = quiz(2, 3);
        ViewPager pager = activity.findViewById(R.id.quiz_view_pager);
        // Moving to the second page and idling lets its fragment exist before its option is
        // tapped.
        pager.setCurrentItem(1);
        idle();
        // Option 2 is recorded as b for the first problem and option 1 as a for the second; the
        // third is left unanswered.
        page(pager, 0).findViewById(R.id.radio_option2).performClick();
        page(pager, 1).findViewById(R.id.radio_option1).performClick();
        activity.findViewById(R.id.quiz_submit_tv).performClick();
        idle();

        // Of three questions two were attempted and one was right: the first is scored right, and
        // the second is wrong because its correct option is c.
        assertEquals("Score : 1/3   Attempted : 2", ((TextView) activity.findViewById(R.id.quiz_score_tv)).getText().toString());
        Cursor row = new ExamsDbHelper(activity).getReadableDatabase().rawQuery("SELECT title, answerResponseMap, "
                + "questionCount, attemptedCount, correctCount, chapterName FROM ExamsTaken", null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("Custom Quiz", row.getString(0));
        JSONObject answers = new JSONObject(row.getString(1));
        // Only attempted problems enter the map, keyed by problem id, so 201 maps to b and 202
        // maps to a.
        assertEquals(2, answers.length());
        assertEquals("b", answers.getString("201"));
        assertEquals("a", answers.getString("202"));
        assertEquals(3, row.getInt(2));
        assertEquals(2, row.getInt(3));
        assertEquals(1, row.getInt(4));
        // `chapterName` comes from the chapter extra set in `quiz()`.
        assertEquals("Structure of Atom", row.getString(5));

        assertEquals(R.drawable.ic_right, icon(page(pager, 0)));
        assertEquals(R.drawable.ic_wrong, icon(page(pager, 1)));
        // The unanswered page gets the skipped icon and NONE as its selected option.
        assertEquals(R.drawable.ic_skipped, icon(page(pager, 2)));
        assertEquals("Selected Option : a", text(page(pager, 1), R.id.frag_prob_answer_selected_tv));
        assertEquals("Correct Option : c", text(page(pager, 1), R.id.frag_prob_answer_correct_tv));
        assertEquals("Selected Option : NONE", text(page(pager, 2), R.id.frag_prob_answer_selected_tv));
        // After submit the option buttons are hidden on the review pages.
        assertEquals(View.GONE, page(pager, 0).findViewById(R.id.single_choice_options_container).getVisibility());
    }

    @Test
    public void solutionOfAReviewedProblemPagesThroughHintAndSteps() throws Exception {
        QuizActivity activity = quiz(1, 1);
        // Submitting with no answer, then tapping the solution text on the only page, starts
        // `SolutionActivity`.
        activity.findViewById(R.id.quiz_submit_tv).performClick();
        idle();
        page(activity.findViewById(R.id.quiz_view_pager), 0).findViewById(R.id.solutionTV).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SolutionActivity.class.getName(), intent.getComponent().getClassName());

        SolutionActivity solution = Robolectric.buildActivity(SolutionActivity.class, intent).setup().get();
        idle();
        ViewPager pager = solution.findViewById(R.id.solution_view_pager);
        // The solution has three pages, the third titled Step 3; the first page's `WebView` is
        // loaded through `loadDataWithBaseURL` with HTML containing the step text checked below.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Step 3", pager.getAdapter().getPageTitle(2));
        WebView first = pager.getChildAt(0).findViewById(R.id.solution_step_mv);
        assertTrue(shadowOf(first).getLastLoadDataWithBaseURL().data.contains("Add up the atomic masses"));
    }
}
