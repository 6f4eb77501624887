/*
 * Shows a two-column grid of sample papers read from the Firestore collection "jee_sample_papers",
 * with a banner ad above it and a progress bar while loading. onCreate sets up the ad, toolbar and
 * views before the query is built and run. The query is asynchronous, and its success callback
 * replaces the paper list and builds the grid's adapter. A tap on a paper is handled by the
 * adapter, not here.
 */
package org.syrerex.android.chemistry.SamplePaper.mains;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.SamplePaper.cbse.SamplePaperItem;

public class JeeMainsSPActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private List<SamplePaperItem> samplePaperItemList;
    private AdView mAdView;
    private ProgressBar progressBar;

    private FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Mobile Ads SDK is initialised before setUpAd loads the banner.
        MobileAds.initialize(this, getResources().getString(R.string.admob_id));
        setContentView(R.layout.activity_jee_mains_sp);

        setUpAd();
        setToolbar();
        // initVariables must run before getDataFromDb, because getDataFromDb shows progressBar at
        // once and the callback writes to recyclerView.
        initVariables();
        getDataFromDb(constructQuery());
    }

    /**
     * Shows the spinner, then fetches the query once. Both callbacks hide the spinner again. A
     * failure, or a result with no documents, is only logged, so the grid then stays without an
     * adapter and shows nothing.
     */
    private void getDataFromDb(Query query){
        progressBar.setVisibility(View.VISIBLE);
        query.get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot documentSnapshots) {
                        if (documentSnapshots.isEmpty()){
                            Log.d("qwerty", "onSuccess: LIST EMPTY");
                        }
                        else {
                            Log.d("qwerty", "onSuccess: ");
                            // toObjects maps each document to a SamplePaperItem, keeping the
                            // query's order. The result replaces the empty list created in
                            // initVariables.
                            samplePaperItemList = documentSnapshots.toObjects(SamplePaperItem.class);
                            // The adapter is created only here, so it always receives the fetched
                            // list rather than the initial empty one.
                            setRecyclerView();
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("qwerty", e.getMessage());
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    private Query constructQuery(){
        // Sorting by samplePaperNumber puts the papers in ascending order, for example 1, 2, 3,
        // left to right and then down the grid.
        return db.collection("jee_sample_papers").orderBy("samplePaperNumber");
    }

    private void initVariables(){
        recyclerView = findViewById(R.id.jee_mains_sp_rv);
        samplePaperItemList = new ArrayList<>();
        progressBar = findViewById(R.id.cbse_sp_pb);
    }

    private void setToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void setRecyclerView() {
        // With a span count of 2, positions 0 and 1 share the first row, 2 and 3 the second, and
        // so on.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.Adapter adapter = new JeeSPAdapter(samplePaperItemList);
        recyclerView.setAdapter(adapter);
    }

    private void setUpAd(){
        mAdView = findViewById(R.id.jee_sp_list_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
