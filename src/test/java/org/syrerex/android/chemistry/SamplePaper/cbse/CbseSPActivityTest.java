/*
 * Seeds three sample-paper questions in Firestore: two in section "a", stored out of number order,
 * and one in section "c". The test then follows the screens in turn, from the section list to that
 * section's question pager. On one question page it checks the question and solution HTML, the
 * show/hide toggle for the solution and the comments link. Helpers from other tests supply
 * next-intent capture, pager page lookup and text reading.
 */
package org.syrerex.android.chemistry.SamplePaper.cbse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.syrerex.android.chemistry.TestData.idle;
import static org.syrerex.android.chemistry.TestData.page;
import static org.syrerex.android.chemistry.TestData.text;
import static org.syrerex.android.chemistry.practice.ChapterActivityTest.next;
import static org.syrerex.android.chemistry.practice.qa.QuestionAnswerActivityTest.shown;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.TestData;
import org.syrerex.android.chemistry.activity.CommentActivity;

@RunWith(RobolectricTestRunner.class)
public class CbseSPActivityTest {

    @Test
    public void sectionOpensItsQuestionPagerWithSolutionToggleAndComments() {
        // Document "1" is question number 2 and is stored before question number 1. The pager
        // checks below therefore show that order follows questionNumber, not the storage order.
        TestData.use("""
            {"firestore": {
              "cbse_sp_questions": {"1": {"questionId": 31, "questionNumber": 2, "section": "a", "questionText": "QA2", "step2Text": "Sol"},
              "2": {"questionId": 30, "questionNumber": 1, "section": "a", "questionText": "QA1"},
              "3": {"questionId": 40, "questionNumber": 9, "section": "c", "questionText": "QC9"}}}}""");
        CbseSPActivity activity = Robolectric.buildActivity(CbseSPActivity.class).setup().get();
        idle();
        RecyclerView sections = activity.findViewById(R.id.cbse_sp_rv);
        // The list has five rows although only sections a and c have questions. The row count does
        // not depend on which sections hold data.
        assertEquals(5, sections.getAdapter().getItemCount());
        // Row 0 is section a, which holds two questions in the seeded data.
        assertEquals("Number of Questions = 2", text(sections.getChildAt(0), R.id.item_cbse_sp_section_count_tv));
        sections.getChildAt(0).performClick();
        // Takes the intent that the tap started, which should target the questions screen, so its
        // extras select section a.
        Intent intent = next(activity, CbseSPQuestionsActivity.class);

        CbseSPQuestionsActivity questions = Robolectric.buildActivity(CbseSPQuestionsActivity.class, intent).setup().get();
        idle();
        TabLayout tabs = questions.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        // Tabs are labelled by question number, so tab 1 is question 2.
        assertEquals("2", tabs.getTabAt(1).getText().toString());
        ViewPager vp = questions.findViewById(R.id.content_cbse_sp_questions_view_pager);
        View page = page(vp, 1);
        // The text is wrapped in an HTML body, so the check looks for a substring instead of the
        // whole string.
        assertTrue(shown(page, R.id.frag_cbse_sp_question_tv).contains("<body>QA2</body>"));
        // The solution is step2Text followed by two line breaks.
        assertTrue(shown(page, R.id.frag_cbse_sp_solution_tv).contains("<body>Sol<br><br></body>"));
        View container = page.findViewById(R.id.frag_cbse_sp_solution_container);
        // Each tap flips the container: the first tap shows it and the second hides it.
        page.findViewById(R.id.frag_cbse_sp_solution).performClick();
        assertEquals(View.VISIBLE, container.getVisibility());
        page.findViewById(R.id.frag_cbse_sp_solution).performClick();
        assertEquals(View.GONE, container.getVisibility());
        page.findViewById(R.id.frag_cbse_sp_comments_tv).performClick();
        intent = next(questions, CommentActivity.class);
        // The comment thread id is "cbse_sp_" plus questionId 31, not the document key "1" and not
        // questionNumber 2.
        assertEquals("cbse_sp_31", intent.getStringExtra("FIREBASE_ID"));
    }
}
