// Stand-in for Firebase Realtime Database's ChildEventListener: told about each direct child of a
// location (or query) that is added, changed or removed; the stand-in never reports a move, and
// previousChildName is always null.
package com.google.firebase.database;

public interface ChildEventListener {

    void onChildAdded(DataSnapshot dataSnapshot, String previousChildName);

    void onChildChanged(DataSnapshot dataSnapshot, String previousChildName);

    void onChildRemoved(DataSnapshot dataSnapshot);

    void onChildMoved(DataSnapshot dataSnapshot, String previousChildName);

    void onCancelled(DatabaseError databaseError);
}
