/*
 * Drives TopicActivity under Robolectric against Firestore data given to TestData.use, for chapter
 * 3 with three topics. The shared open() helper loads that data, starts the activity with
 * chapterId 3 and returns its controller. Each flow test taps a topic row, finds the dialog
 * fragment tagged "dppDialog", taps its second set row and checks the "dbPath" extra of the Intent
 * that next() returns for QuestionAnswerActivity. The last test binds TopicAdapter rows directly,
 * without an activity, to check their labels.
 */
package org.syrerex.android.chemistry.practice;

import static org.junit.Assert.assertEquals;
import static org.syrerex.android.chemistry.TestData.idle;
import static org.syrerex.android.chemistry.TestData.text;
import static org.syrerex.android.chemistry.practice.ChapterActivityTest.next;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.TestData;
import org.syrerex.android.chemistry.practice.qa.QuestionAnswerActivity;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

    /**
     * Package-visible and static so other tests can start the same screen; the topic rows are read
     * only after the idle() that follows setup().
     */
    static ActivityController<TopicActivity> open() {
        TestData.use("""
            {"firestore": {
              "chapters/3/topics": {"a": {"id": 2, "name": "Isomers", "noOfSets": 1},
              "b": {"id": 1, "name": "Naming", "noOfSets": 2},
              "c": {"id": 3, "name": "Unset", "noOfSets": 0}}}}""");
        // The extra must be 3 to match the "chapters/3/topics" collection in the data; every
        // expected path below starts with it.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("chapterId", 3);
        ActivityController<TopicActivity> controller = Robolectric.buildActivity(TopicActivity.class, start).setup();
        idle();
        return controller;
    }

    @Test
    public void topicsWithSetsOpenThePickerAndASetOpensItsQuestions() {
        TopicActivity activity = open().get();
        RecyclerView topics = activity.findViewById(R.id.topic_rv);
        // Three topics are stored but only two rows appear: "Unset", with 0 sets, is not listed.
        assertEquals(2, topics.getChildCount());
        // Naming (id 1) comes first, though its document key "b" follows "a", the key of Isomers
        // (id 2).
        assertEquals("Naming", text(topics.getChildAt(0), R.id.topic_name_tv));
        assertEquals("2 Practice Sets", text(topics.getChildAt(0), R.id.topic_set_count_tv));
        assertEquals("Isomers", text(topics.getChildAt(1), R.id.topic_name_tv));

        topics.getChildAt(0).performClick();
        idle();
        DppDialogFragment dialog = (DppDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dppDialog");
        RecyclerView sets = dialog.getView().findViewById(R.id.frag_dpp_rv);
        assertEquals(2, sets.getChildCount());
        // Sets are labelled from 1, so the second row of a 2-set topic reads "PS 2".
        assertEquals("PS 2", text(sets.getChildAt(1), R.id.dpp_number_tv));
        sets.getChildAt(1).performClick();
        Intent intent = next(activity, QuestionAnswerActivity.class);
        // Built from chapter 3, the tapped topic's id field 1 (not its key "b") and set 2.
        assertEquals("chapters/3/topics/1/sets/2/questions", intent.getStringExtra("dbPath"));
    }

    @Test
    public void aSetPickedAfterTheScreenIsRecreatedOpensTheTappedTopicsQuestions() {
        ActivityController<TopicActivity> controller = open();
        ((RecyclerView) controller.get().findViewById(R.id.topic_rv)).getChildAt(0).performClick();
        idle();
        // recreate() destroys and rebuilds the activity; the dialog found afterwards must still
        // lead to topic 1, so the tapped topic has to survive the rebuild.
        controller.recreate();
        idle();
        TopicActivity activity = controller.get();
        DppDialogFragment dialog = (DppDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dppDialog");
        RecyclerView sets = dialog.getView().findViewById(R.id.frag_dpp_rv);
        sets.getChildAt(1).performClick();
        Intent intent = next(activity, QuestionAnswerActivity.class);
        assertEquals("chapters/3/topics/1/sets/2/questions", intent.getStringExtra("dbPath"));
    }

    @Test
    public void topicsAndSetsAreNumberedFromOneAndOnlyOneSetIsSingular() {
        List<Topic> topics = new ArrayList<>();
        for (int sets = 0; sets < 3; sets++) {
            Topic topic = new Topic();
            topic.setNoOfSets(sets);
            topics.add(topic);
        }
        TopicAdapter adapter = new TopicAdapter(topics, null);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Only a count of exactly 1 takes the singular "Set"; 0 takes the plural.
        String[] counts = {"0 Practice Sets", "1 Practice Set", "2 Practice Sets"};
        for (int i = 0; i < 3; i++) {
            TopicAdapter.MyViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(counts[i], holder.topicSetCount.getText().toString());
            // The number shown is the position plus one, so position 0 reads "T 1".
            assertEquals("T " + (i + 1), holder.topicNumber.getText().toString());
        }
    }
}
