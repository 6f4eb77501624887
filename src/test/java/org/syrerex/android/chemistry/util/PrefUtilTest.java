/*
 * Checks that PrefUtil's setters for user email, name and key and for a per-batch id keep the
 * first value written, while setNewBatchId overwrites it.
 */
package org.syrerex.android.chemistry.util;

import static org.junit.Assert.*;
import static org.syrerex.android.chemistry.util.PrefUtil.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PrefUtilTest {

    final Context c = RuntimeEnvironment.getApplication();

    @Test
    public void userKeysAndBatchIdsAreWrittenOnce() {
        // Robolectric gives each test a fresh application, so nothing is stored yet.
        assertNull(getUserEmailId(c));
        for (String v : new String[]{"a", "b"}) {
            setUserEmailId(c, v + "@x");
            setUserName(c, v);
            setUserFbKey(c, "k" + v);
            setBatchId(c, "b1", v);
        }
        // The "b" round was ignored: every value is still the one written in the "a" round.
        assertEquals("a@x a ka a", getUserEmailId(c) + " " + getUserName(c) + " " + getUserFbKey(c) + " " + getBatchId(c, "b1"));
        setNewBatchId(c, "b1", "c");
        assertEquals("c", getBatchId(c, "b1"));
    }
}
