/*
 * Creates and upgrades the local SQLite database that keeps one ExamsTaken row per finished exam.
 * SQLiteOpenHelper calls onCreate when the database file is first made and onUpgrade when the
 * stored version is lower than DATABASE_VERSION.
 */
package org.syrerex.android.chemistry.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ExamsDbHelper extends SQLiteOpenHelper {

    // Database Info
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "Exams.db";


    public ExamsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates ExamsTaken Table
     */

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("QuizDB", "Creating New DB ");
        // SQLite assigns _id and fills timeStamp at insert time; chapterName and level have
        // defaults, so inserts may leave them out.
        db.execSQL("CREATE TABLE ExamsTaken (" +
                "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "title" + " TEXT NOT NULL, " +
                "answerResponseMap" + " TEXT NOT NULL, " +
                "questionCount" + " INTEGER NOT NULL, " +
                "attemptedCount" + " INTEGER NOT NULL, " +
                "correctCount" + " INTEGER NOT NULL, " +
                "timeTaken" + " INTEGER NOT NULL, " +
                "chapterName" + " TEXT DEFAULT '', " +
                "level" + " INTEGER DEFAULT 1, " +
                "timeStamp" + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP); ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Adds the two columns to the existing table, keeping its rows, which take the column
        // defaults.
        if(newVersion > oldVersion){
            Log.d("QuizDB", "DB Version updating");
            db.execSQL("ALTER TABLE ExamsTaken ADD COLUMN " +
                    "chapterName" + " TEXT DEFAULT ''");
            db.execSQL("ALTER TABLE ExamsTaken ADD COLUMN " +
                    "level" + " INTEGER DEFAULT 0");
        }
    }
}
