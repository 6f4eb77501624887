package org.syrerex.android.chemistry;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import quizserver.QuizServer;

/**
 * Fills the Firebase stand-ins from a test's own JSON and points the JVM's HTTP proxy at the
 * quiz-server stand-in, as the README describes for a run of the app; and reads what the screens show.
 */
public final class TestData {
    private static int quizServerPort;

    /** Writes {"database": ..., "firestore": ...} to a new file and makes the stand-ins read it. */
    public static void use(String json) {
        try {
            File file = File.createTempFile("stubs", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
            System.setProperty("stubs.data", file.getAbsolutePath());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the quiz-server stand-in once and sends the app's HTTP requests to it. */
    public static synchronized void useQuizServer() {
        if (quizServerPort == 0) {
            quizServerPort = QuizServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(quizServerPort));
    }

    /** Runs what the main looper has queued. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of TextView {@code id} under {@code root}. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of view {@code id} in each row the list shows. */
    public static List<String> rows(RecyclerView rv, int id) {
        int exactly = View.MeasureSpec.EXACTLY;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(5000, exactly));
        rv.layout(0, 0, 1080, 5000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            texts.add(text(rv.getChildAt(i), id));
        return texts;
    }

    /** The view of the pager's fragment at {@code position}. */
    public static View page(ViewPager vp, int position) {
        return ((Fragment) vp.getAdapter().instantiateItem(vp, position)).getView();
    }
}
