/*
 * Lists the doubts the current user has asked and lets them search, ask a new one or open an older
 * listing. The query selects children of the "doubts" node whose userEmailId equals the email
 * saved in preferences. A child listener keeps the adapter in step with additions, changes and
 * removals, matched by snapshot key. Search filters doubtList, the list handed to the adapter, in
 * memory and passes the matches back to the adapter. The intro message hides when a first doubt
 * arrives or when preferences record an asked doubt. A load-more button appears at the fiftieth
 * doubt. onDestroy detaches the listener and clears the adapter.
 */
package org.syrerex.android.chemistry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import org.syrerex.android.chemistry.model.Doubt;
import org.syrerex.android.chemistry.util.PrefUtil;

public class DoubtActivity extends AppCompatActivity {

    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference doubtsDbRef;
    private RecyclerView recyclerView;
    private Button loadMoreButton;
    private LinearLayout initMessageContainer;
    private List<Doubt> doubtList;
    private DoubtAdapter adapter;
    private ChildEventListener doubtEventListener;
    private Query myDoubtsQuery;
    private String batchName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doubt);
        // The batch name is set only when the extra is present. The floating button forwards it to
        // AskDoubtActivity.
        if (getIntent().hasExtra("batchName"))
            batchName = getIntent().getStringExtra("batchName");

        setToolbar();
        setHeaderImage();
        setFab();
        // initVariables must run before the recycler setup and the listener attach, because those
        // use the views, doubtList and the query it creates.
        initVariables();
        setDoubtsRecyclerView();
        attachDoubtChildEventListener();
    }

    private void setHeaderImage() {
        ImageView imageView = (ImageView) findViewById(R.id.doubts_header_img);
        Glide.with(this)
                .load(R.drawable.connected_dot)
                .centerCrop()
                .into(imageView);
    }

    private void setToolbar(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void setFab(){
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DoubtActivity.this, AskDoubtActivity.class);
                if (batchName != null)
                    intent.putExtra("batchName", batchName);
                startActivity(intent);
            }
        });
    }

    private void initVariables(){
        firebaseDatabase = FirebaseDatabase.getInstance();
        doubtsDbRef = firebaseDatabase.getReference().child("doubts");
        recyclerView = (RecyclerView) findViewById(R.id.activity_doubt_rv);
        loadMoreButton = (Button) findViewById(R.id.doubt_load_more);
        doubtList = new ArrayList<>();
        // orderByChild plus equalTo limits the results to doubts whose userEmailId matches the
        // stored email of this user.
        myDoubtsQuery = doubtsDbRef.orderByChild("userEmailId").equalTo(PrefUtil.getUserEmailId(this));
        initMessageContainer = (LinearLayout) findViewById(R.id.doubt_init_message_container);
    }

    private void setDoubtsRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DoubtAdapter(doubtList);
        recyclerView.setAdapter(adapter);
        // With nested scrolling off, the RecyclerView does not pass nested-scroll events to a
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void attachDoubtChildEventListener(){
        if (doubtEventListener == null){
            doubtEventListener = new ChildEventListener() {

                // identify initial loading
                int i=0;
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    Doubt doubt = dataSnapshot.getValue(Doubt.class);
                    adapter.addItem(doubt, dataSnapshot.getKey());

                    i++;
                    // The first added doubt hides the intro message. When the count reaches
                    // exactly 50 the load-more button is shown: with 49 doubts it stays hidden,
                    // and nothing here hides it again.
                    if (i==1) {
                        initMessageContainer.setVisibility(View.GONE);
                    }
                    if (i==50){
                        loadMoreButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    Log.d("onChildChanged", dataSnapshot.toString());
                    Doubt doubt = dataSnapshot.getValue(Doubt.class);
                    // Changes are matched to existing rows by snapshot key rather than by
                    // position.
                    adapter.changeItem(doubt, dataSnapshot.getKey());
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    // Removal is passed to the adapter by key alone, since the removed value is
                    // not needed.
                    adapter.removeItem(dataSnapshot.getKey());
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
            myDoubtsQuery.addChildEventListener(doubtEventListener);
        }
    }

    private void detachChildEventListener(){
        if (doubtEventListener != null){
            myDoubtsQuery.removeEventListener(doubtEventListener);
            doubtEventListener = null;
            adapter.clearAdapter();
        }
    }

    @Override
    protected void onDestroy() {
        detachChildEventListener();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // When preferences record that a doubt was asked, the intro message is hidden on resume,
        // even before any child arrives from the query.
        boolean isDoubtAsked = PrefUtil.isDoubtAsked(this);
        if (isDoubtAsked){
            initMessageContainer.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * Opens MonthActivity with feedNodeName set to "doubts", so that screen works on the same node
     * name.
     */
    public void onClickLoadMore(View view){
        Intent intent = new Intent(this, MonthActivity.class);
        intent.putExtra("feedNodeName", "doubts");
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search view comes from the action_search item in the batch_detail menu.
        getMenuInflater().inflate(R.menu.batch_detail, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String searchText) {

                // Matching is a case-insensitive substring test. The else-if chain adds a doubt at
                // most once, on the first field that matches, so "acid" matches a title "Acids and
                // Bases". Empty text matches any doubt with at least one non-null field checked
                // here.
                searchText = searchText.toLowerCase();
                List<Doubt> searchResultDoubts = new ArrayList<>();

                for (Doubt doubt : doubtList){
                    if (doubt.getTitle() != null && doubt.getTitle().toLowerCase().contains(searchText)){
                        searchResultDoubts.add(doubt);
                    }
                    else if (doubt.getDoubtText() != null && doubt.getDoubtText().toLowerCase().contains(searchText)){
                        searchResultDoubts.add(doubt);
                    }
                    else if (doubt.getSubject() != null && doubt.getSubject().toLowerCase().contains(searchText)){
                        searchResultDoubts.add(doubt);
                    }
                    else if (doubt.getChapter() != null && doubt.getChapter().toLowerCase().contains(searchText)){
                        searchResultDoubts.add(doubt);
                    }
                    else if (doubt.getTopic() != null && doubt.getTopic().toLowerCase().contains(searchText)){
                        searchResultDoubts.add(doubt);
                    }
                    else if (doubt.getAskedMonthYear() != null && doubt.getAskedMonthYear().toLowerCase().contains(searchText)){
                        searchResultDoubts.add(doubt);
                    }
                }
                // Each keystroke replaces the adapter's shown result with the new matches and
                // returns true to mark the change as handled.
                adapter.setSearchResult(searchResultDoubts);

                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false on submit leaves the SearchView's default submit handling in
                // place.
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        // Every item is handed to the superclass for the default handling.
        return super.onOptionsItemSelected(item);
    }
}
