/*
 * Opens the practice section screen and checks its three rows. It checks the second row's title,
 * and that tapping rows 0, 1 and 2 starts the chapter list, the CBSE sample papers and the JEE
 * Mains sample papers.
 */
package org.syrerex.android.chemistry.practice;

import static org.junit.Assert.assertEquals;
import static org.syrerex.android.chemistry.TestData.idle;
import static org.syrerex.android.chemistry.TestData.text;
import static org.syrerex.android.chemistry.practice.ChapterActivityTest.next;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.SamplePaper.cbse.CbseSPActivity;
import org.syrerex.android.chemistry.SamplePaper.mains.JeeMainsSPActivity;

@RunWith(RobolectricTestRunner.class)
public class PracticeSectionActivityTest {

    @Test
    public void threeRowsOpenChaptersCbseAndJeeByPosition() {
        PracticeSectionActivity activity = Robolectric.buildActivity(PracticeSectionActivity.class).setup().get();
        idle();
        RecyclerView rv = activity.findViewById(R.id.activity_practice_section_rv);
        // `getChildCount` counts laid-out rows, so idling first lets all three appear.
        assertEquals(3, rv.getChildCount());
        assertEquals("CBSE Sample Papers(Solved)", text(rv.getChildAt(1), R.id.item_practice_type_title_tv));
        Class<?>[] opened = {ChapterActivity.class, CbseSPActivity.class, JeeMainsSPActivity.class};
        for (int i = 0; i < 3; i++) {
            rv.getChildAt(i).performClick();
            // `next` pops the started intent and fails unless it names the expected class.
            next(activity, opened[i]);
        }
    }
}
