/*
 * Keeps two lists fed by one Realtime Database child listener: resultList holds every result for
 * searching, while the adapter holds what is shown. Each added child goes into both, and typing in
 * the search box filters resultList and hands the matches to the adapter. The listener is attached
 * in onCreate and removed in onDestroy, which also clears the adapter.
 */
package org.syrerex.android.chemistry.activity;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.adapter.ResultAdapter;
import org.syrerex.android.chemistry.model.Result;

/**
 * Lists the "results" node as it arrives, with a local search over name, exam and year.
 */
public class ResultActivity extends AppCompatActivity {

    private DatabaseReference resultsDbRef;
    private ChildEventListener resultEventListener;
    /**
     * Every result in arrival order; never filtered, since each search starts from it.
     */
    private List<Result> resultList;
    private ResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        resultsDbRef = FirebaseDatabase.getInstance().getReference().child("results");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_result_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        resultList = new ArrayList<>();
        // The adapter gets its own copy: addItem writes into the list it holds, and resultList
        // must keep every result for searching.
        adapter = new ResultAdapter(new ArrayList<Result>());
        recyclerView.setAdapter(adapter);

        attachResultEventListener();
    }

    /**
     * The null check keeps a second call from adding a second listener.
     */
    private void attachResultEventListener() {
        if (resultEventListener == null) {
            resultEventListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    // getValue maps the child's fields onto Result.
                    Result result = dataSnapshot.getValue(Result.class);
                    // onChildAdded fires once for each existing child when the listener is
                    // attached and again for each later one, so this list fills without a separate
                    // load.
                    resultList.add(result);
                    adapter.addItem(result);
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

                }
            };
            resultsDbRef.addChildEventListener(resultEventListener);
        }
    }

    private void detachResultEventListener() {
        if (resultEventListener != null) {
            resultsDbRef.removeEventListener(resultEventListener);
            resultEventListener = null;
            // Cleared after removing the listener so no late callback refills it.
            adapter.clearAdapter();
        }
    }

    @Override
    protected void onDestroy() {
        detachResultEventListener();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu must contain action_search, which is looked up next.
        getMenuInflater().inflate(R.menu.batch_detail, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // false leaves submit to the SearchView's default handling; filtering already
                // happens on every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String searchText) {
                // Both query and fields are lowercased, so "CHEM" matches an exam named
                // "Chemistry".
                searchText = searchText.toLowerCase();
                List<Result> searchResults = new ArrayList<>();

                // The else-if chain adds a result once even when several fields match. An empty
                // query matches every result with at least one non-null field, since contains("")
                // is true.
                for (Result result : resultList) {
                    if (result.getName() != null && result.getName().toLowerCase().contains(searchText)) {
                        searchResults.add(result);
                    } else if (result.getExam() != null && result.getExam().toLowerCase().contains(searchText)) {
                        searchResults.add(result);
                    } else if (result.getYear() != null && result.getYear().toLowerCase().contains(searchText)) {
                        searchResults.add(result);
                    }
                }
                // Matches keep resultList's order.
                adapter.setSearchResult(searchResults);

                // true marks the change as handled.
                return true;
            }
        });

        return true;
    }
}
