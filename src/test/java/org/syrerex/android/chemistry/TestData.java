package org.syrerex.android.chemistry;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import quizserver.QuizServer;

/**
 * Fills the Firebase stand-ins from a test's own JSON and points the JVM's HTTP proxy at the
 * quiz-server stand-in, as the README describes for a run of the app.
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
}
