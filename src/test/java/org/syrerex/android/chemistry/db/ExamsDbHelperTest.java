/*
 * Opens the exams database through `ExamsDbHelper` twice: once created fresh, and once upgraded
 * from a hand-built version 2 table. It inserts the same row each time and reads back the columns
 * that the insert leaves to defaults.
 */
package org.syrerex.android.chemistry.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExamsDbHelperTest {

    /**
     * The insert names neither `chapterName`, `level` nor `timeStamp`, so `assertRow` sees only
     * their defaults.
     */
    private static final String INSERT = "INSERT INTO ExamsTaken (title, answerResponseMap, questionCount, "
            + "attemptedCount, correctCount, timeTaken) VALUES ('t', '{}', 5, 4, 3, 60)";

    private static void assertRow(SQLiteDatabase db, String chapterName, int level) {
        // The third column is 1 when the `timeStamp` default was filled in.
        Cursor c = db.rawQuery("SELECT chapterName, level, timeStamp IS NOT NULL FROM ExamsTaken", null);
        c.moveToFirst();
        assertEquals(chapterName, c.getString(0));
        assertEquals(level, c.getInt(1));
        assertEquals(1, c.getInt(2));
        // Both the fresh and the upgraded path must end at schema version 3.
        assertEquals(3, db.getVersion());
        c.close();
        db.close();
    }

    @Test
    public void newDatabaseDefaultsLevelToOneAndAnUpgradedOneGainsChapterAndLevelZero() {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new ExamsDbHelper(app).getWritableDatabase();
        db.execSQL(INSERT);
        assertRow(db, "", 1);
        // Deleting the file lets the next open start from the old schema rather than the one just
        // created.
        app.deleteDatabase("Exams.db");

        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("Exams.db"), null);
        old.execSQL("CREATE TABLE ExamsTaken (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, "
                + "answerResponseMap TEXT NOT NULL, questionCount INTEGER NOT NULL, attemptedCount INTEGER NOT NULL, "
                + "correctCount INTEGER NOT NULL, timeTaken INTEGER NOT NULL, timeStamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP)");
        old.execSQL(INSERT);
        // A stored version of 2 makes the helper upgrade on its next open; the existing row then
        // gets `chapterName` "" and `level` 0, whereas a fresh database gives new rows `level` 1.
        old.setVersion(2);
        old.close();
        assertRow(new ExamsDbHelper(app).getWritableDatabase(), "", 0);
    }
}
