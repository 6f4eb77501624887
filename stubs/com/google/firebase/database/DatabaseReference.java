// Stand-in for Firebase Realtime Database's DatabaseReference: a location in the in-memory tree
// of the FirebaseDatabase stand-in; writes return real play-services Tasks that complete on the
// main looper after the listeners' events.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, false, null, 0);
    }

    /** The location {@code pathString} ("a" or "a/b/c") below this one. */
    public DatabaseReference child(String pathString) {
        if (pathString == null || Nodes.segments(pathString).isEmpty()) {
            throw new IllegalArgumentException("child: empty path");
        }
        return new DatabaseReference(database, Nodes.join(path, pathString));
    }

    /** A new child with a unique key; keys made later sort after keys made earlier. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.nextPushKey());
    }

    /** The last segment of the location; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Replaces the value here by {@code value}: a String, Number, Boolean, Map, List or a bean
     * (stored as the map of its Jackson properties); null removes it.
     */
    public Task<Void> setValue(Object value) {
        return database.write(path, value);
    }
}
