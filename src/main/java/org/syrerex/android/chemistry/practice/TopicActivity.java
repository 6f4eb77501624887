/*
 * Loads one chapter's topics from Firestore, lists those with at least one practice set, and opens
 * a set-picker dialog when a topic is tapped. The chapter id comes from the launching intent and
 * must be read in initVariables before constructQuery builds the collection path. The tapped topic
 * id is held in a field and saved across recreation. It is combined with the chapter id and the
 * set id that the dialog reports, to build the questions path handed to QuestionAnswerActivity.
 */
package org.syrerex.android.chemistry.practice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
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
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.practice.qa.QuestionAnswerActivity;

public class TopicActivity extends AppCompatActivity implements TopicAdapter.TopicClickListener, DppDialogFragment.OnDppFragmentInteractionListener {

    public static final String ID = "id";

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Obtained at field initialisation, so it is ready before onCreate builds the query.
     */
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private List<Topic> topicList;
    private TopicAdapter adapter;
    private int chapterId;
    private AdView mAdView;
    private DppDialogFragment dppDialogFragment;
    /**
     * Set on each topic tap and needed later by onDppFragmentInteraction. It is saved in
     * onSaveInstanceState so the built path stays correct after recreation.
     */
    private int topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ads SDK is initialised before setUpAd requests the banner.
        MobileAds.initialize(this, getResources().getString(R.string.admob_id));
        setContentView(R.layout.activity_topic);
        setUpAd();
        setToolbar();
        initVariables();
        if (savedInstanceState != null) {
            // A recreated screen gets back the set picker that was open, for the topic tapped.
            topicId = savedInstanceState.getInt("topicId");
            // Found by the same tag that setDppDialogFragment uses, so onDppFragmentInteraction
            // can still dismiss it through the field after recreation.
            dppDialogFragment = (DppDialogFragment) getSupportFragmentManager().findFragmentByTag("dppDialog");
        }
        Query query = constructQuery();
        getTopicsFromDb(query);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("topicId", topicId);
    }

    private Query constructQuery(){
        // For a chapterId of 3, the path is "chapters/3/topics", and results are sorted by each
        // document's id field.
        String path = "chapters/{ch_id}/topics".replace("{ch_id}", String.valueOf(chapterId));
        return db.collection(path).orderBy("id");
    }

    private void getTopicsFromDb(Query query){
        progressBar.setVisibility(View.VISIBLE);
        query.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot documentSnapshots) {
                // An empty result leaves the adapter unset, so the list stays blank and only the
                // progress bar is hidden.
                if (documentSnapshots.isEmpty()) {
                    Log.d("qwerty", "onSuccess: LIST EMPTY");
                } else {
                    Log.d("qwerty", "onSuccess: ");
                    for (DocumentSnapshot documentSnapshot : documentSnapshots) {
                        Topic topic = documentSnapshot.toObject(Topic.class);
                        // Topics reporting zero sets never reach the list, so no row can open the
                        // picker with zero sets. topicList is only appended to, and it starts
                        // empty in initVariables, so it holds this single load's results.
                        if(topic.getNoOfSets() > 0){
                            topicList.add(topic);

                        }
                    }
                    setUpRecyclerView();
                }
                progressBar.setVisibility(View.GONE);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // On failure, the message is only logged and the progress bar hidden; no list is
                // set up and nothing is retried.
                Log.d("qwerty",e.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void setToolbar() {
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns this toolbar only after setSupportActionBar, so the two
        // calls must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initVariables(){
        topicList = new ArrayList<>();
        recyclerView = findViewById(R.id.topic_rv);
        // Falls back to 0 when the launching intent has no chapterId extra.
        chapterId = getIntent().getIntExtra("chapterId", 0);
        progressBar = findViewById(R.id.topic_pb);
    }

    private void setUpRecyclerView(){
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets this activity as its TopicClickListener, so taps arrive at onTopicClick
        // with the topic id and set count.
        adapter = new TopicAdapter(topicList, this);
        recyclerView.setAdapter(adapter);
    }
    private void setUpAd(){
        mAdView = (AdView) findViewById(R.id.topic_list_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onTopicClick(int topicId, int noOfSets) {
        this.topicId = topicId;
        setDppDialogFragment(noOfSets);
    }


    private void setDppDialogFragment(int noOfSets){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dppDialog");
        // Any dialog already shown under the tag is removed in the same transaction that shows the
        // new one, which keeps at most one picker open.
        if (prev != null) {
            ft.remove(prev);
        }
        dppDialogFragment = DppDialogFragment.newInstance(noOfSets);
        dppDialogFragment.show(ft, "dppDialog");
    }

    @Override
    public void onDppFragmentInteraction(int dppId) {
        dppDialogFragment.dismiss();
        // For chapterId 3, topicId 2 and dppId 5, the path is
        // "chapters/3/topics/2/sets/5/questions". It is passed under the "dbPath" extra, together
        // with a fixed "type" label.
        String dppPath = "chapters/"+chapterId+"/topics/"+topicId+"/sets/"+dppId+"/questions";
        Intent intent = new Intent(this, QuestionAnswerActivity.class);
        intent.putExtra("dbPath", dppPath);
        intent.putExtra("type", "Instant Quiz");
        startActivity(intent);
    }
}
