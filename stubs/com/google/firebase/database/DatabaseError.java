// Stand-in for Firebase Realtime Database's DatabaseError, the argument of onCancelled. The
// in-memory stand-in never cancels a listener by itself; fromException lets a caller make one.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    /** An error carrying the exception's message (for a caller that wants to call onCancelled). */
    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(String.valueOf(e.getMessage()));
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
