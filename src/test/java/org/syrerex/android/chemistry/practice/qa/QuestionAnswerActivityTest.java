/*
 * Starts QuestionAnswerActivity with a "dbPath" and examType "jeeMains" over three stored
 * questions, and checks the tabs, the HTML loaded into a page's two WebViews, the solution toggle
 * and the Intent opened for comments. The static shown() helper reads what a WebView last received
 * through its Robolectric shadow.
 */
package org.syrerex.android.chemistry.practice.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.syrerex.android.chemistry.TestData.idle;
import static org.syrerex.android.chemistry.TestData.page;
import static org.syrerex.android.chemistry.practice.ChapterActivityTest.next;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.TestData;
import org.syrerex.android.chemistry.activity.CommentActivity;

@RunWith(RobolectricTestRunner.class)
public class QuestionAnswerActivityTest {

    /**
     * Returns the data argument of the last loadDataWithBaseURL call, not what the view renders.
     */
    public static String shown(View page, int id) {
        return shadowOf((android.webkit.WebView) page.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void jeeMainsPagerShowsChemistryByNumberTogglesSolutionAndLinksComments() {
        TestData.use("""
            {"firestore": {
              "jee_sample_papers/4/questions": {"a": {"id": 11, "questionNumber": 2, "subjectId": 2, "questionText": "Find $x^2$", "correctOptions": "B", "step1Text": "S1", "step3Text": "S3"},
              "b": {"id": 12, "questionNumber": 1, "subjectId": 2, "questionText": "Q one"},
              "c": {"id": 13, "questionNumber": 3, "subjectId": 1, "questionText": "Physics"}}}}""");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QuestionAnswerActivity.class)
                .putExtra("dbPath", "jee_sample_papers/4/questions").putExtra("examType", "jeeMains");
        QuestionAnswerActivity activity = Robolectric.buildActivity(QuestionAnswerActivity.class, start).setup().get();
        idle();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Only the two questions with subjectId 2 get tabs. Tabs follow questionNumber, not
        // document key, so "b" (number 1) comes first.
        assertEquals(2, tabs.getTabCount());
        assertEquals("1", tabs.getTabAt(0).getText().toString());
        assertEquals("2", tabs.getTabAt(1).getText().toString());

        ViewPager vp = activity.findViewById(R.id.content_qa_view_pager);
        // Page 1 is question number 2, id 11.
        View page = page(vp, 1);
        assertTrue(shown(page, R.id.frag_qa_question_kv).contains("<body>Find $x^2$</body>"));
        // Each step text present is followed by <br><br>; the missing step2Text adds nothing.
        assertTrue(shown(page, R.id.frag_qa_solution_kv).contains("<body>S1<br><br>S3<br><br></body>"));
        View solution = page.findViewById(R.id.frag_qa_solution_container);
        TextView answer = page.findViewById(R.id.frag_qa_answer_tv);
        // The first tap shows the solution and the correct option; the second hides the solution
        // (GONE) and makes the answer INVISIBLE, so it keeps its space.
        page.findViewById(R.id.frag_qa_solution_tv).performClick();
        assertEquals(View.VISIBLE, solution.getVisibility());
        assertEquals("Correct Option : B", answer.getText().toString());
        page.findViewById(R.id.frag_qa_solution_tv).performClick();
        assertEquals(View.GONE, solution.getVisibility());
        assertEquals(View.INVISIBLE, answer.getVisibility());

        page.findViewById(R.id.frag_qa_comments_tv).performClick();
        Intent intent = next(activity, CommentActivity.class);
        // The id is the question's id field 11 after "qa_", not its questionNumber or key.
        assertEquals("qa_11", intent.getStringExtra("FIREBASE_ID"));
    }
}
