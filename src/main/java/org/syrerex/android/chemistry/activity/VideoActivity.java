/*
 * Mirrors the "videos" node into a VideoAdapter through one child listener: additions, changes and
 * removals are passed on with the child's key, which is how the adapter finds an item again. The
 * listener is attached in onCreate and removed, with the adapter cleared, in onDestroy.
 */
package org.syrerex.android.chemistry.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.adapter.VideoAdapter;
import org.syrerex.android.chemistry.model.Video;

/**
 * Lists the "videos" node live, newest first; a tap plays the video.
 */
public class VideoActivity extends AppCompatActivity {

    private DatabaseReference videosDbRef;
    private ChildEventListener videoEventListener;
    /**
     * Holds the list itself; this activity keeps no copy.
     */
    private VideoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        videosDbRef = FirebaseDatabase.getInstance().getReference().child("videos");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_video_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoAdapter(new ArrayList<Video>());
        recyclerView.setAdapter(adapter);

        attachVideoEventListener();
    }

    private void attachVideoEventListener() {
        // The null check stops a second listener being added.
        if (videoEventListener == null) {
            videoEventListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    // The key goes with the item so later changeItem and removeItem calls for the
                    // same child can find it.
                    adapter.addItem(dataSnapshot.getValue(Video.class), dataSnapshot.getKey());
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    // Passes the new value under the same key.
                    adapter.changeItem(dataSnapshot.getValue(Video.class), dataSnapshot.getKey());
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    // Only the key is needed to take the item out.
                    adapter.removeItem(dataSnapshot.getKey());
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
            // onChildAdded also fires for each child already present, so this fills the list.
            videosDbRef.addChildEventListener(videoEventListener);
        }
    }

    private void detachVideoEventListener() {
        if (videoEventListener != null) {
            videosDbRef.removeEventListener(videoEventListener);
            // Nulled so the null check in attachVideoEventListener would add a fresh listener.
            videoEventListener = null;
            // After removal, so no late callback refills the adapter.
            adapter.clearAdapter();
        }
    }

    @Override
    protected void onDestroy() {
        detachVideoEventListener();
        super.onDestroy();
    }
}
