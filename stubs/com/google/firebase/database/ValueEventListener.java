// Stand-in for Firebase Realtime Database's ValueEventListener: gets the whole value at a
// location (or query) when added and after each change.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
