// Stand-in for Firebase Realtime Database's DatabaseError, the argument of onCancelled. The
// in-memory stand-in never cancels a listener, so it never makes one.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
