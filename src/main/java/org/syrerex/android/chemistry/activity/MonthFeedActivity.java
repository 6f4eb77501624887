/*
 * Lists the feeds or doubts stored under one database node for a given month and year, updated
 * live from Firebase, with a search box that filters what is shown. The intent supplies
 * "feedNodeName", "month" and "year". The node name "doubts" switches to doubt mode, which changes
 * the title, the query, the column count, the adapter and every listener branch. onCreate runs
 * initVariables before setUpRecyclerView because the query and column count set there are read
 * afterwards. The child listener attached last feeds rows into the adapter, and onDestroy detaches
 * it and clears the adapter.
 */
package org.syrerex.android.chemistry.activity;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.List;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.adapter.DoubtAdapter;
import org.syrerex.android.chemistry.adapter.FeedAdapter;
import org.syrerex.android.chemistry.model.Doubt;
import org.syrerex.android.chemistry.model.Feed;
import org.syrerex.android.chemistry.util.PrefUtil;

public class MonthFeedActivity extends AppCompatActivity {

    /**
     * Month and year strings from the intent. They are used in the title and joined with "-" to
     * build the query key.
     */
    private String month, year;
    private RecyclerView recyclerView;
    private List<Feed> feedList;
    private List<Doubt> doubtList;
    /**
     * Only one of the two adapters is created, depending on the node name; the other stays null.
     */
    private DoubtAdapter doubtAdapter;
    private FeedAdapter feedAdapter;
    private String feedNodeName;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference feedDbRef;
    private Query feedDbQuery;
    /**
     * Non-null exactly while a listener is registered on feedDbQuery. Attach and detach both test
     * it, so registration happens at most once.
     */
    private ChildEventListener monthFeedEventListener;
    /**
     * Grid columns: 1 for doubts and 2 for feeds, set in initVariables.
     */
    private int columnCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_feed);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        feedNodeName = getIntent().getStringExtra("feedNodeName");
        month = getIntent().getStringExtra("month");
        year = getIntent().getStringExtra("year");

        String title = month + " Feeds";
        // The title ends in "Doubts" for the doubts node and in "Feeds" otherwise; for example,
        // month "May" gives "May Doubts".
        if (feedNodeName.equals("doubts")) title = month + " Doubts";
        getSupportActionBar().setTitle(title);

        initVariables();

        setUpRecyclerView();

        attachMonthFeedEventListener();
    }

    private void initVariables() {

        firebaseDatabase = FirebaseDatabase.getInstance();
        feedDbRef = firebaseDatabase.getReference().child(feedNodeName);

        if (feedNodeName.equals("doubts")) {
            Log.d("monthFeed", PrefUtil.getUserEmailId(this) + "-" + month + "-" + year);
            // Doubts are narrowed to the current user by a combined field. For stored email e,
            // month m and year y, the query matches emailMonthYear equal to "e-m-y".
            feedDbQuery = feedDbRef.orderByChild("emailMonthYear").equalTo(PrefUtil.getUserEmailId(this) + "-" + month + "-" + year);
            columnCount = 1;
        } else {
            // Feeds are not tied to a user, so only monthYear equal to "m-y" is matched.
            feedDbQuery = feedDbRef.orderByChild("monthYear").equalTo(month + "-" + year);
            columnCount = 2;
        }

        recyclerView = (RecyclerView) findViewById(R.id.activity_month_feed_rv);
        feedList = new ArrayList<>();
        doubtList = new ArrayList<>();

        ImageView headerImageView = (ImageView) findViewById(R.id.month_feed_header_img);
        Glide.with(this).load(R.drawable.connected_dot).centerCrop().into(headerImageView);
    }

    private void setUpRecyclerView() {

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columnCount,
                StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        if (feedNodeName.equals("doubts")) {
            doubtAdapter = new DoubtAdapter(doubtList);
            recyclerView.setAdapter(doubtAdapter);
        } else {
            feedAdapter = new FeedAdapter(feedList);
            recyclerView.setAdapter(feedAdapter);
        }

        // Turns off nested scrolling for the list, so it does not take part in nested scrolling
        // with its parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void attachMonthFeedEventListener() {
        if (monthFeedEventListener == null) {

            Log.d("attachFeedListener", "inside");

            monthFeedEventListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                    // Firebase calls this once for each existing matching child and then for each
                    // new one. A feed gets its database key stored on the object before it is
                    // appended. A doubt is passed to the adapter together with its key.
                    if (feedNodeName.equals("doubts")) {
                        Doubt doubt = dataSnapshot.getValue(Doubt.class);
                        Log.d("Doubt", "childAdded");
                        doubtAdapter.addItem(doubt, dataSnapshot.getKey());
                    } else {
                        Feed feed = dataSnapshot.getValue(Feed.class);
                        if (feed != null) {
                            feed.setFeedFireId(dataSnapshot.getKey());
                        }
                        feedAdapter.addItemToLast(feed, dataSnapshot.getKey());
                    }
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    // Rows are removed by database key, which is why the key is handed to the
                    // adapter when a row is added.
                    if (feedNodeName.equals("doubts")) {
                        doubtAdapter.removeItem(dataSnapshot.getKey());
                    } else {
                        feedAdapter.removeItem(dataSnapshot.getKey());
                    }
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };

            feedDbQuery.addChildEventListener(monthFeedEventListener);
        }
    }

    private void detachMonthFeedEventListener() {
        if (monthFeedEventListener != null) {
            Log.d("detachFeedListener", "inside");

            // The listener is removed from the same query it was added to, which stops further
            // callbacks. Setting the field to null lets a later attach register the listener
            // again.
            feedDbQuery.removeEventListener(monthFeedEventListener);
            monthFeedEventListener = null;

            // Only the adapter that exists for the current mode is cleared.
            if (feedAdapter != null) {
                feedAdapter.clearAdapter();
            } else if (doubtAdapter != null) {
                doubtAdapter.clearAdapter();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching here stops database callbacks once the activity is being destroyed.
        detachMonthFeedEventListener();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_month_feed, menu);


        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String searchText) {

                // Matching is case-insensitive: the query and each field are lower-cased before a
                // substring test.
                searchText = searchText.toLowerCase();

                if (feedNodeName.equals("doubts")) {
                    List<Doubt> searchResultDoubts = new ArrayList<>();

                    // The else-if chain adds each item at most once, on the first field that
                    // contains the text, and skips null fields. An empty search text is contained
                    // in any non-null string, so it keeps every item with at least one non-null
                    // searched field.
                    for (Doubt doubt : doubtList) {
                        if (doubt.getTitle() != null && doubt.getTitle().toLowerCase().contains(searchText)) {
                            searchResultDoubts.add(doubt);
                        } else if (doubt.getDoubtText() != null && doubt.getDoubtText().toLowerCase().contains(searchText)) {
                            searchResultDoubts.add(doubt);
                        } else if (doubt.getSubject() != null && doubt.getSubject().toLowerCase().contains(searchText)) {
                            searchResultDoubts.add(doubt);
                        } else if (doubt.getChapter() != null && doubt.getChapter().toLowerCase().contains(searchText)) {
                            searchResultDoubts.add(doubt);
                        } else if (doubt.getTopic() != null && doubt.getTopic().toLowerCase().contains(searchText)) {
                            searchResultDoubts.add(doubt);
                        } else if (doubt.getAskedMonthYear() != null && doubt.getAskedMonthYear().toLowerCase().contains(searchText)) {
                            searchResultDoubts.add(doubt);
                        }
                    }

                    // The filtered list replaces what the adapter shows.
                    doubtAdapter.setSearchResult(searchResultDoubts);

                } else {
                    List<Feed> searchResultFeeds = new ArrayList<>();

                    for (Feed feed : feedList) {
                        if (feed.getTitle() != null && feed.getTitle().toLowerCase().contains(searchText)) {
                            searchResultFeeds.add(feed);
                        } else if (feed.getText() != null && feed.getText().toLowerCase().contains(searchText)) {
                            searchResultFeeds.add(feed);
                        } else if (feed.getFeedType() != null && feed.getFeedType().toString().toLowerCase().contains(searchText)) {
                            searchResultFeeds.add(feed);
                        } else if (feed.getSubject() != null && feed.getSubject().toLowerCase().contains(searchText)) {
                            searchResultFeeds.add(feed);
                        } else if (feed.getChapter() != null && feed.getChapter().toLowerCase().contains(searchText)) {
                            searchResultFeeds.add(feed);
                        } else if (feed.getTopic() != null && feed.getTopic().toLowerCase().contains(searchText)) {
                            searchResultFeeds.add(feed);
                        } else if (feed.getMonthYear() != null && feed.getMonthYear().toLowerCase().contains(searchText)) {
                            searchResultFeeds.add(feed);
                        }
                    }

                    feedAdapter.setSearchResult(searchResultFeeds);
                }

                // Returning true marks the text change as handled.
                return true;
            }
        });

        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }
}
