/*
 * Starts `FirestoreActivity` over Firestore test data in a practice collection and reads what it
 * logs under its `TAG`.
 */
package org.syrerex.android.chemistry.practice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.syrerex.android.chemistry.TestData;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirestoreActivityTest {

    @Test
    public void logsTheThirdPracticeChapterWithItsDocumentId() {
        // The documents are keyed 4, 7 and 9 in that order, and the third also holds an id field
        // of 1.
        TestData.use("""
            {"firestore": {"practice": {"4": {"name": "Moles"}, "7": {"name": "Atoms"},
              "9": {"name": "Bonding", "id": 1}}}}""");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirestoreActivity.class);
        Robolectric.buildActivity(FirestoreActivity.class, intent).setup();
        // Idling delivers the Firestore success callback that writes the log line.
        shadowOf(Looper.getMainLooper()).idle();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(FirestoreActivity.TAG);
        // The last log line shows id 9, so the document id replaces the stored id field;
        // `branchId` is 0 because the document has none.
        assertEquals("onSuccess: Chapter{id=9, name='Bonding', branchId=0}", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void twoPracticeChaptersAreReadWithoutAThird() {
        // With only two documents there is no assertion, so the test passes when setup and the
        // callback run without throwing.
        TestData.use("""
            {"firestore": {"practice": {"4": {"name": "Moles"}, "7": {"name": "Atoms"}}}}""");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirestoreActivity.class);
        Robolectric.buildActivity(FirestoreActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
