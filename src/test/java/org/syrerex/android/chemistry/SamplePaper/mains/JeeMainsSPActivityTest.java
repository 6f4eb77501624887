/*
 * Seeds two JEE sample papers in reverse order and checks that the grid shows paper 5 first. Paper
 * 5 has both the lower number and index 0. Tapping the second cell must open the shared question
 * screen. It must point at paper 7's questions subcollection and carry the JEE Mains exam type.
 */
package org.syrerex.android.chemistry.SamplePaper.mains;

import static org.junit.Assert.assertEquals;
import static org.syrerex.android.chemistry.TestData.idle;
import static org.syrerex.android.chemistry.TestData.text;
import static org.syrerex.android.chemistry.practice.ChapterActivityTest.next;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.TestData;
import org.syrerex.android.chemistry.practice.qa.QuestionAnswerActivity;

@RunWith(RobolectricTestRunner.class)
public class JeeMainsSPActivityTest {

    @Test
    public void gridOfPapersByNumberOpensThatPapersQuestions() {
        TestData.use("""
            {"firestore": {
              "jee_sample_papers": {"7": {"samplePaperNumber": 7, "samplePaperIndex": 1},
              "5": {"samplePaperNumber": 5, "samplePaperIndex": 0}}}}""");
        JeeMainsSPActivity activity = Robolectric.buildActivity(JeeMainsSPActivity.class).setup().get();
        idle();
        RecyclerView grid = activity.findViewById(R.id.jee_mains_sp_rv);
        // Counts laid-out children, so both cells must fit on the test screen.
        assertEquals(2, grid.getChildCount());
        assertEquals("5", text(grid.getChildAt(0), R.id.item_jee_sp_title));
        grid.getChildAt(1).performClick();
        Intent intent = next(activity, QuestionAnswerActivity.class);
        // The path is built from the tapped paper's document key, 7.
        assertEquals("jee_sample_papers/7/questions", intent.getStringExtra("dbPath"));
        assertEquals("jeeMains", intent.getStringExtra("examType"));
    }
}
