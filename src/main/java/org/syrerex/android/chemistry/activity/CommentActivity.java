/*
 * Shows the comments under one discussion and lets the user post a new one. onCreate reads the
 * discussion key and title from the intent extras, points a reference at discussions/<key>, and
 * attaches a child listener whose onChildAdded passes each stored comment to the adapter. The
 * floating button opens a dialog fragment. When the dialog reports text back, the activity
 * dismisses it, builds a Comment from that text and the user details in preferences, and pushes it
 * under the same node, so the new entry arrives through the same listener. onDestroy removes the
 * listener and clears the adapter.
 */
package org.syrerex.android.chemistry.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.List;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.adapter.CommentAdapter;
import org.syrerex.android.chemistry.fragment.CommentDialogFragment;
import org.syrerex.android.chemistry.model.Comment;
import org.syrerex.android.chemistry.util.PrefUtil;

public class CommentActivity extends AppCompatActivity implements CommentDialogFragment.OnCommentDialogFragmentInteractionListener {

    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference commentsDbRef;
    private RecyclerView recyclerView;
    private List<Comment> commentList;
    private CommentAdapter adapter;
    private ChildEventListener commentsChildEventListener;

    private Query myCommentsQuery;

    private String discussionFireId, discussionTitle;
    private TextView commentTitle;
    private CommentDialogFragment commentDialogFragment;

    private AdView mAdView;

    private int lastVisibleItemPosition, totalItemCount;
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ads SDK is initialised before the layout is set, and setUpAd then requests a banner
        // for the layout's ad view.
        MobileAds.initialize(this, getResources().getString(R.string.admob_id));
        setContentView(R.layout.activity_comment);
        setUpAd();
        // A recreated screen gets back the post dialog that was open.
        commentDialogFragment = (CommentDialogFragment) getSupportFragmentManager().findFragmentByTag("postCommentDialog");

        // On API 21 and up the content is laid out behind the status bar. changeStatusBarColor
        // then paints that bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setFab();
        // Order matters here. initVariables creates commentList, the RecyclerView and
        // commentsDbRef. setUpRecyclerView needs the first two, and getComments needs the
        // reference and the adapter.
        initVariables();
        setUpRecyclerView();
        changeStatusBarColor();
        getComments();
    }

    private void changeStatusBarColor(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // From API 23 the theme-aware getColor overload is used. Older releases only have the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                window.setStatusBarColor(getResources().getColor(R.color.card_bg1, null));
            else
                window.setStatusBarColor(getResources().getColor(R.color.card_bg1));
        }
    }

    private void setFab(){
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAddCommentDialogFragment();
            }
        });
    }

    private void setAddCommentDialogFragment(){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Any dialog already under the tag is removed in the same transaction that shows the new
        // one, so only one post dialog is ever attached.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("postCommentDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // The field is replaced so that onCommentDialogFragmentInteraction dismisses the dialog
        // that is currently shown.
        commentDialogFragment = CommentDialogFragment.newInstance(discussionTitle);
        commentDialogFragment.show(ft, "postCommentDialog");
    }

    private void setUpRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built around commentList, which initVariables has just created.
        adapter = new CommentAdapter(commentList);
        recyclerView.setAdapter(adapter);
    }

    private void getComments(){

        // The query is the whole discussion node, with no ordering or filter. It is kept in a
        // field so that detachChildEventListener removes the listener from the same object it was
        // added to.
        myCommentsQuery = commentsDbRef;

        // The null check keeps a second call from attaching a second listener, which would add
        // every comment twice.
        if (commentsChildEventListener == null){
            commentsChildEventListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    // A snapshot that maps to null is skipped. Otherwise the snapshot key is
                    // stored on the Comment, so each item carries the database id of its own node.
                    Comment comment = dataSnapshot.getValue(Comment.class);
                    if (comment != null) {
                        comment.setCommentFirebaseId(dataSnapshot.getKey());
                        adapter.addItem(comment);
                    }
                    isLoading = false;
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    isLoading = false;
                }
            };
            myCommentsQuery.addChildEventListener(commentsChildEventListener);
        }
    }

    private void initVariables(){
        commentList = new ArrayList<>();
        commentTitle = (TextView) findViewById(R.id.activity_comment_title);
        // Each extra is read only when the intent has an extras bundle. With no bundle, both the
        // id and the title stay null.
        discussionFireId = getIntent().getExtras()!=null? getIntent().getExtras().getString("FIREBASE_ID"):null;
        discussionTitle = getIntent().getExtras()!=null? getIntent().getExtras().getString("TITLE"):null;
        recyclerView = (RecyclerView) findViewById(R.id.activity_comment_rv);
        firebaseDatabase = FirebaseDatabase.getInstance();
        // The reference is built only from a non-null id. With a null id, commentsDbRef is left
        // unset.
        if (discussionFireId != null) {
            Log.d("qwerty", "discussionFireId " + discussionFireId);
            commentsDbRef = firebaseDatabase.getReference().child("discussions").child(discussionFireId);
        } else {
            Log.d("qwerty", "discussionFireId is NULL");
        }
        commentTitle.setText(discussionTitle);
    }

    private void handlePostClick(String commentText){
        // The text is trimmed before the check, so "   " counts as empty: it shows the toast and
        // writes nothing. "  hi " is stored as "hi".
        if (TextUtils.isEmpty(commentText.trim())){
            Toast.makeText(this, "Please leave a valid comment", Toast.LENGTH_LONG).show();
        } else {
            Comment comment = new Comment();
            comment.setText(commentText.trim());
            comment.setTimeInMillis(System.currentTimeMillis());
            comment.setUsername(PrefUtil.getUserName(this));
            comment.setUserImgUrl(PrefUtil.getUserImageUrl(this));
            comment.setUserId(PrefUtil.getUserEmailId(this));

            // push() makes a new unique child key under the discussion. After a successful write
            // the list scrolls to position 0. A failed write only shows a toast and does not
            // retry.
            commentsDbRef.push().setValue(comment)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            recyclerView.scrollToPosition(0);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(CommentActivity.this, "Unable to add comment. Please check your internet connection.", Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    private void detachChildEventListener(){
        // The listener field is set back to null after removal so getComments could attach a fresh
        // one. The adapter is cleared so no stale comments stay on screen.
        if (commentsChildEventListener != null){
            myCommentsQuery.removeEventListener(commentsChildEventListener);
            commentsChildEventListener = null;
            adapter.clearAdapter();
        }
    }

    @Override
    protected void onDestroy() {
        detachChildEventListener();
        super.onDestroy();
    }

    @Override
    public void onCommentDialogFragmentInteraction(String comment) {
        // The dialog is dismissed first and the raw text is then checked and posted. The dialog
        // closes even when the text turns out to be blank.
        commentDialogFragment.dismiss();
        handlePostClick(comment);
    }

    private void setUpAd(){
        mAdView = (AdView) findViewById(R.id.comments_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
