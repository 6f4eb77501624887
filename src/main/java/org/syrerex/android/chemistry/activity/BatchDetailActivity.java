/*
 * Shows one batch's feed in a two-column grid, with a search filter, and lets the student change
 * their profile photo. onCreate takes the batch key, batch name and student key from the launching
 * intent or the saved state, then builds the toolbar, views, database references and adapter. A
 * Firebase child listener on the node "batch_<key>_feeds", limited to the last 100 children,
 * pushes added and removed feeds into the adapter until onDestroy detaches it. Picking a photo in
 * the dialog uploads it to Firebase Storage, writes its download URL to the student's record and
 * preferences, then redraws the circular avatar from that saved URL.
 */
package org.syrerex.android.chemistry.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.util.ArrayList;
import java.util.List;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.adapter.FeedAdapter;
import org.syrerex.android.chemistry.fragment.SelectImageDialogFragment;
import org.syrerex.android.chemistry.model.Feed;
import org.syrerex.android.chemistry.model.Student;
import org.syrerex.android.chemistry.util.PrefUtil;

public class BatchDetailActivity extends AppCompatActivity
        implements SelectImageDialogFragment.OnSelectImageFragmentInteractionListener {

    /**
     * Null means the feed listener is not attached; attach and detach use this to avoid double
     * registration.
     */
    private Student student;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference batchFeedDbRef;
    private String batchKey;
    private Toolbar toolbar;
    private String batchName;
    private RecyclerView recyclerView;
    private List<Feed> feedList;
    private FeedAdapter adapter;
    /**
     * Null means the feed listener is not attached; attach and detach use this to avoid double
     * registration.
     */
    private ChildEventListener batchFeedEventListener;
    private Button loadMoreButton;
    private ImageView studImage;
    private DatabaseReference myStudDbRef;
    /**
     * Set when the dialog is shown, or recovered by tag after recreation, so the selection
     * callback can dismiss it.
     */
    private SelectImageDialogFragment selectImageDialogFragment;
    private StorageReference mFileStorageReference;
    private FirebaseStorage mFirebaseStorage;
    private String studFirebaseKey;

    /**
     * The order of the setup calls matters: initVariables needs the keys read here, the recycler
     * setup needs the list and view from initVariables, and the listener needs the adapter and
     * database reference.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_batch_detail);

        // On a fresh start the keys come from the intent; after recreation they come from the
        // bundle written in onSaveInstanceState.
        if(savedInstanceState==null) {

            batchKey = getIntent().getStringExtra("batchKey");
            batchName = getIntent().getStringExtra("batchName");
            studFirebaseKey=getIntent().getStringExtra("firebaseKey");

        } else {

            batchKey = savedInstanceState.getString("batchKey");
            batchName = savedInstanceState.getString("batchName");
            studFirebaseKey = savedInstanceState.getString("firebaseKey");
            // The photo dialog that was open comes back by itself.
            selectImageDialogFragment = (SelectImageDialogFragment) getSupportFragmentManager().findFragmentByTag("imageDialog");

        }

        setToolbar();
        initVariables();
        setBatchFeedRecyclerView();
        attachBatchFeedEventListener();
        setImageFromSavedUrl();

    }

    /**
     * Both database references are built from keys read in onCreate, so this must run after they
     * are set.
     */
    private void initVariables() {

        firebaseDatabase=FirebaseDatabase.getInstance();
        // The node name is built from the batch key, e.g. key "7" gives "batch_7_feeds";
        // onClickLoadMore passes the same name on.
        batchFeedDbRef = firebaseDatabase.getReference().child("batch_"+batchKey+"_feeds");
        recyclerView = (RecyclerView) findViewById(R.id.activity_batch_detail_rv);
        loadMoreButton = (Button) findViewById(R.id.batch_feed_load_more);
        feedList = new ArrayList<>();

        studImage = (ImageView) findViewById(R.id.activity_batch_detail_stud_iv);
        studImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectImageFrag();
            }
        });
        myStudDbRef = firebaseDatabase.getReference().child("students").child(studFirebaseKey);
        mFirebaseStorage = FirebaseStorage.getInstance();
        mFileStorageReference = mFirebaseStorage.getReference().child("user_images");

        ImageView doubtsIcon = (ImageView) findViewById(R.id.activity_batch_detail_doubts);
        doubtsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BatchDetailActivity.this, DoubtActivity.class);
                intent.putExtra("batchName", batchName);
                startActivity(intent);
            }
        });

    }

    /**
     * Any dialog already under the tag is removed in the same transaction, so at most one photo
     * dialog is shown.
     */
    private void setSelectImageFrag() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("imageDialog");
        if (prev != null) {
            ft.remove(prev);
        }

        // The dialog receives the currently saved image URL, which may be null before any upload.
        String imgUrl = PrefUtil.getUserImageUrl(this);
        selectImageDialogFragment = SelectImageDialogFragment.newInstance(imgUrl);
        selectImageDialogFragment.show(ft, "imageDialog");
    }

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(batchName);
    }

    private void setBatchFeedRecyclerView() {

        // Two columns, filled vertically with items of differing height.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FeedAdapter(feedList);
        recyclerView.setAdapter(adapter);
        // Scrolling is handed to the enclosing scroll container instead of the list itself.
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void attachBatchFeedEventListener() {

        // Skipped if a listener is already attached, so feeds are not delivered twice.
        if(batchFeedEventListener == null) {

            Log.d("attachFeedListener", "inside");
            batchFeedEventListener = new ChildEventListener() {

                // Counts every added child for this listener instance and never goes down on
                // removals; a fresh listener starts again at 0.
                int i=0;
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {

                    Feed feed = dataSnapshot.getValue(Feed.class);
                    feed.setFeedFireId(dataSnapshot.getKey());
                    // The snapshot key is set on the feed and also passed separately so removeItem
                    // can find it later by key.
                    adapter.addItem(feed, dataSnapshot.getKey());
                    i++;
                    // The button appears only when the count hits exactly 100. With 100 stored
                    // feeds the 100th initial add shows it; with 40 stored feeds it stays hidden
                    // until 60 more arrive.
                    if(i==100) {
                        loadMoreButton.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {

                    // Fires when a feed is deleted, and also when the limit of 100 pushes the
                    // oldest feed out of the window.
                    adapter.removeItem(dataSnapshot.getKey());
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
            // Only the newest 100 children by key order are delivered; older ones are reached
            // through the "load more" screen.
            batchFeedDbRef.limitToLast(100).addChildEventListener(batchFeedEventListener);
        }
    }

    /**
     * Clearing the field lets a later attach register again, and emptying the adapter avoids stale
     * rows.
     */
    private void detachBatchFeedEventListener() {

        if(batchFeedEventListener!=null) {

            Log.d("detachFeedListener", "inside");

            batchFeedDbRef.removeEventListener(batchFeedEventListener);
            batchFeedEventListener=null;
            adapter.clearAdapter();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putString("batchKey", batchKey);
        outState.putString("batchName", batchName);
        outState.putString("firebaseKey",studFirebaseKey);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {

        detachBatchFeedEventListener();
        super.onDestroy();
    }


    @Override
    public void onSelectImageFragmentInteraction(Uri uri) {


        selectImageDialogFragment.dismiss();

        if(uri == null) {

            Toast.makeText(this, "No Image Selected, Please try again...", Toast.LENGTH_SHORT)
                    .show();

        } else {

            storeImageOnFirebase(uri);
        }
    }

    /**
     * The upload, database write, preference write and avatar reload happen only on success; the
     * progress dialog is dismissed on every outcome.
     */
    private void storeImageOnFirebase(Uri uri) {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Uploading...");
        progressDialog.show();

        // Each student's photo is stored under their own key, so two students' photos with the
        // same last path segment don't overwrite each other under "user_images".
        StorageReference storageRef = mFileStorageReference.child(studFirebaseKey).child(uri.getLastPathSegment());
        // Registering with the activity scopes both listeners to it, so the Tasks API removes them
        // when the activity stops.
        storageRef.putFile(uri).addOnSuccessListener(this, new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                Uri downloadUrl = taskSnapshot.getDownloadUrl();

                if (downloadUrl != null) {

                    // The download URL is stored both in the student record and in preferences;
                    // the avatar is later read from preferences only.
                    myStudDbRef.child("resourceUrl").setValue(downloadUrl.toString());
                    //updating shared preferences to keep student image persistent
                    PrefUtil.setUserImageUrl(BatchDetailActivity.this, downloadUrl.toString());
                    progressDialog.dismiss();
                    // Reloads from preferences, which now hold the new URL.
                    setImageFromSavedUrl();

                } else {

                    Toast.makeText(BatchDetailActivity.this, "Upload failed. Please try again...", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }

            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(BatchDetailActivity.this, "Upload failed. Please try again...", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * With a saved URL the remote photo is loaded, otherwise the bundled add-user drawable; both
     * are center-cropped and drawn as a circle.
     */
    private void setImageFromSavedUrl() {

        String imgUrl = PrefUtil.getUserImageUrl(this);
        if(imgUrl!=null) {
            // The target's setResource is overridden so the bitmap is wrapped in a circular
            // drawable instead of being shown as a square.
            Glide.with(this).load(imgUrl).asBitmap().centerCrop().into(new BitmapImageViewTarget(studImage) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    studImage.setImageDrawable(circularBitmapDrawable);
                }
            });

        } else {

            Glide.with(this)
                    .load(R.drawable.add_user)
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(studImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            studImage.setImageDrawable(circularBitmapDrawable);
                        }
                    });

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.batch_detail, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // Filtering happens live on every keystroke; submit is left to the SearchView's default
        // handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String searchText) {

                // Matching ignores case: query "Org" becomes "org" and matches a title "Organic
                // Chemistry".
                searchText = searchText.toLowerCase();
                List<Feed> searchResultFeeds = new ArrayList<>();

                // A feed is kept if any of seven fields contains the query; each continue stops
                // after the first hit so a feed is added at most once. An empty query matches
                // every feed with at least one non-null field.
                for(Feed feed: feedList) {

                    if(feed.getTitle()!=null && feed.getTitle().toLowerCase().contains(searchText)) {

                        searchResultFeeds.add(feed);
                        continue;
                    }

                    if(feed.getText()!=null && feed.getText().toLowerCase().contains(searchText)) {

                        searchResultFeeds.add(feed);
                        continue;
                    }

                    // The feed type is matched by its string form, so a query can hit the type's
                    // name.
                    if(feed.getFeedType()!=null && feed.getFeedType().toString().toLowerCase().contains(searchText)) {

                        searchResultFeeds.add(feed);
                        continue;
                    }

                    if(feed.getSubject()!=null && feed.getSubject().toLowerCase().contains(searchText)) {

                        searchResultFeeds.add(feed);
                        continue;
                    }

                    if(feed.getChapter()!=null && feed.getChapter().toLowerCase().contains(searchText)) {

                        searchResultFeeds.add(feed);
                        continue;
                    }

                    if(feed.getTopic()!=null && feed.getTopic().toLowerCase().contains(searchText)) {

                        searchResultFeeds.add(feed);
                        continue;
                    }


                    if(feed.getMonthYear()!=null && feed.getMonthYear().toLowerCase().contains(searchText)) {

                        searchResultFeeds.add(feed);
                    }
                }

                // The adapter gets a new filtered list; feedList itself is left unchanged so later
                // queries still search every feed.
                adapter.setSearchResult(searchResultFeeds);
                return true;
            }

        });

        return true;
    }

    /**
     * Every item is passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the month screen on the same feed node this activity listens to, where feeds beyond
     * the newest 100 can be browsed.
     */
    public void onClickLoadMore(View view) {

        Intent intent = new Intent(this, MonthActivity.class);
        intent.putExtra("feedNodeName", "batch_"+batchKey+"_feeds");
        startActivity(intent);
    }
}
