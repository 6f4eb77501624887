/*
 * Checks MethodUtils.getFileSize on a content Uri registered with Robolectric's ContentResolver
 * shadow, on a file Uri, and on two Uris that give 0.
 */
package org.syrerex.android.chemistry.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import java.io.*;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MethodUtilsTest {

    @Test
    public void fileSizeOfContentAndFileUrisElseZero() throws Exception {
        var c = RuntimeEnvironment.getApplication();
        var content = Uri.parse("content://media/images/7");
        // a stream that can't tell its whole length through available()
        shadowOf(c.getContentResolver()).registerInputStream(content, new SequenceInputStream(
                new ByteArrayInputStream(new byte[100000]), new ByteArrayInputStream(new byte[200000])));
        // 100000 + 200000 bytes, so the size counts every byte of the stream, not what available()
        // reports at first.
        assertEquals(300000, MethodUtils.getFileSize(content, c));
        var file = File.createTempFile("size", ".bin");
        Files.write(file.toPath(), new byte[1234]);
        assertEquals(1234, MethodUtils.getFileSize(Uri.fromFile(file), c));
        // No stream is registered for this content Uri, and the result is 0.
        assertEquals(0, MethodUtils.getFileSize(Uri.parse("content://media/images/8"), c));
        assertEquals(0, MethodUtils.getFileSize(Uri.parse("https://x.example/a.png"), c));
    }
}
