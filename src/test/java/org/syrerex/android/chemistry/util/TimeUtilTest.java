/*
 * Checks day suffixes and short month names from TimeUtil.getFullDateFromDateTime.
 */
package org.syrerex.android.chemistry.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    @Test
    public void fullDatesTakeDaySuffixesAndShortMonths() {
        // 11, 12 and 13 take "th" despite their last digit; two-digit days keep their leading
        // zero.
        for (String d : new String[]{"01st", "02nd", "03rd", "04th", "11th", "12th", "13th", "21st", "22nd", "23rd", "31st"})
            assertEquals(d + " Sep, 2017", TimeUtil.getFullDateFromDateTime("2017-09-" + d.substring(0, 2) + " 09:05:00"));
        // A bare date with a one-digit day is read too, and the day is not padded.
        assertEquals("5th Dec, 2026", TimeUtil.getFullDateFromDateTime("2026-12-5"));
    }
}
