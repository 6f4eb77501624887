/*
 * Checks the chapter browser and its adapter. The activity reads Firestore chapters into five
 * tabbed pages, two by class and three by chemistry branch. A tapped row starts `TopicActivity`
 * with the chapter id. The adapter test binds one chapter per branch id and checks the branch name
 * written into the row.
 */
package org.syrerex.android.chemistry.practice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.syrerex.android.chemistry.TestData.idle;
import static org.syrerex.android.chemistry.TestData.page;
import static org.syrerex.android.chemistry.TestData.text;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.TestData;
import org.syrerex.android.chemistry.model.Chapter;

@RunWith(RobolectricTestRunner.class)
public class ChapterActivityTest {

    /**
     * Shared with other tests: `getNextStartedActivity` removes the intent it returns, so
     * successive calls read starts in order, and each one is checked against the expected class.
     */
    public static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void fiveFilterTabsQueryChaptersAndRowOpensTopics() {
        // Two chapters are std 11 and one is std 12; branch ids 1, 2 and 3 each occur once.
        TestData.use("""
            {"firestore": {
              "chapters": {"a": {"id": 2, "name": "Alkanes", "std": 11, "branchId": 3},
              "b": {"id": 1, "name": "Atoms", "std": 11, "branchId": 1},
              "c": {"id": 3, "name": "Metals", "std": 12, "branchId": 2}}}}""");
        ChapterActivity activity = Robolectric.buildActivity(ChapterActivity.class).setup().get();
        // `idle` lets the Firestore query results reach the pages before they are read.
        idle();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        String[] titles = {"Class XI", "Class XII", "Physical", "Inorganic", "Organic"};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        ViewPager vp = activity.findViewById(R.id.chapter_topic_frag_container);
        RecyclerView classXi = page(vp, 0).findViewById(R.id.chapter_topic_rv);
        // The Class XI page holds the two std 11 chapters, with Atoms first even though its
        // document key b comes after a.
        assertEquals(2, classXi.getChildCount());
        assertEquals("Atoms", text(classXi.getChildAt(0), R.id.chapter_topic_name_tv));
        assertEquals("Alkanes", text(classXi.getChildAt(1), R.id.chapter_topic_name_tv));

        // Tab 3 is Inorganic, which holds Metals, the chapter with `branchId` 2; idling after the
        // select lets that page be built and filled.
        tabs.getTabAt(3).select();
        idle();
        RecyclerView inorganic = page(vp, 3).findViewById(R.id.chapter_topic_rv);
        assertEquals(1, inorganic.getChildCount());
        assertEquals("Metals", text(inorganic.getChildAt(0), R.id.chapter_topic_name_tv));
        inorganic.getChildAt(0).performClick();
        Intent intent = next(activity, TopicActivity.class);
        // The extra carries the chapter's id field, 3, not its document key c.
        assertEquals(3, intent.getIntExtra("chapterId", 0));
    }

    @Test
    public void branchIdsOneToThreeNameTheBranchOthersLeaveItEmpty() {
        // Index i is the branch id: 1, 2 and 3 name a branch, while 0 and 4 leave the field empty.
        String[] names = {"", "Physical Chemistry", "Inorganic Chemistry", "Organic Chemistry", ""};
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < names.length; i++) {
            Chapter chapter = new Chapter();
            chapter.setBranchId(i);
            ChapterAdapter adapter = new ChapterAdapter(Collections.singletonList(chapter));
            ChapterAdapter.MyViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, 0);
            assertEquals(names[i], holder.sectionName.getText().toString());
        }
    }
}
