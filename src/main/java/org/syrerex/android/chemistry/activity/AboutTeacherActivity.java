/*
 * Shows a teacher profile: a bundled photo drawn with Glide, and info and achievements text read
 * from the "about" node of the Firebase Realtime Database. A value listener is attached in
 * onCreate and stays active, so any change to the node updates the text while the screen is open.
 * onDestroy removes the listener. Both attach and detach check the listener field first, so the
 * listener is never registered twice or removed when absent.
 */
package org.syrerex.android.chemistry.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.model.About;

public class AboutTeacherActivity extends AppCompatActivity {

    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference aboutDbRef;
    private ValueEventListener aboutEventListener;
    /**
     * Holds the most recently received snapshot of the "about" node.
     */
    private About about;
    private TextView infoTV,achiTV;
    private ImageView teacherPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_teacher);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initVariables();
        attachAboutEventListener();
    }

    private void initVariables() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        aboutDbRef = firebaseDatabase.getReference().child("about");
        infoTV = findViewById(R.id.about_teacher_info);
        achiTV = findViewById(R.id.about_teacher_achievements);
        teacherPic = findViewById(R.id.activity_about_teacher_iv);

        // The photo is a bundled resource, so it needs no network. centerCrop fills the ImageView
        // and trims any overflow.
        Glide.with(this)
                .load(R.drawable.teacher)
                .centerCrop()
                .into(teacherPic);
    }

    private void attachAboutEventListener() {
        // The null check stops a second call from registering a duplicate listener on the same
        // reference.
        if (aboutEventListener == null){
            aboutEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // getValue returns null when the node has no data. The check that follows then
                    // leaves the text views unchanged.
                    about = dataSnapshot.getValue(About.class);

                    if (about!=null) {
                        infoTV.setText(about.getInfo());
                        achiTV.setText(about.getAchievement());
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
            aboutDbRef.addValueEventListener(aboutEventListener);
        }
    }

    private void detachAboutEventListener(){
        if (aboutEventListener!=null){
            aboutDbRef.removeEventListener(aboutEventListener);
            // Clearing the field lets a later attach call register a fresh listener.
            aboutEventListener = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the activity is torn down, so no update arrives after the
        // views are gone.
        detachAboutEventListener();
        super.onDestroy();
    }
}
