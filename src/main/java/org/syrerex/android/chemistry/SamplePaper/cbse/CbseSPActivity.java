/*
 * Runs one Firestore query when the screen is created and turns its result into a sectioned list.
 * onCreate finds the views first; then getQuestionsFromDb shows the progress bar and starts the
 * query. On success the documents are mapped to CbseQuestion, split by groupBySection and handed
 * to a new CbseSPSectionAdapter, and either outcome hides the progress bar. On failure no adapter
 * is set, so the list stays empty.
 */
package org.syrerex.android.chemistry.SamplePaper.cbse;

import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.syrerex.android.chemistry.R;

/**
 * Loads the CBSE sample paper questions from the Firestore "cbse_sp_questions" collection, ordered
 * by questionNumber, and lists them as sections "a" to "e".
 */
public class CbseSPActivity extends AppCompatActivity {

    /**
     * Order and exact spelling matter: these are the only map keys groupBySection creates, and a
     * question's section must equal one of them.
     */
    private static final String[] SECTIONS = {"a", "b", "c", "d", "e"};

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private AdView mAdView;
    /**
     * Taken when the activity object is built, before onCreate; App.onCreate has already
     * initialized Firebase by then, since the Application is created before any activity.
     */
    private FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, getResources().getString(R.string.admob_id));
        setContentView(R.layout.activity_cbse_sp);
        setUpAd();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.cbse_sp_rv);
        progressBar = findViewById(R.id.cbse_sp_pb);
        // Must come after the views are found, since it shows progressBar at once and its
        // callbacks use recyclerView.
        getQuestionsFromDb();
    }

    private void getQuestionsFromDb() {
        progressBar.setVisibility(View.VISIBLE);
        // Sorting happens on the server, and groupBySection appends in list order, so each section
        // stays in questionNumber order: numbers 3 (a), 1 (b), 2 (a) give a = [2, 3], b = [1].
        db.collection("cbse_sp_questions").orderBy("questionNumber").get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot documentSnapshots) {
                        setRecyclerView(groupBySection(documentSnapshots.toObjects(CbseQuestion.class)));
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

    /**
     * Every section key gets an ArrayList, empty or not, because CbseSPSectionAdapter reads all
     * five and casts them to ArrayList. A question with another section is left out.
     */
    private static Map<String, List<CbseQuestion>> groupBySection(List<CbseQuestion> questions) {
        Map<String, List<CbseQuestion>> sectionQuestionsMap = new HashMap<>();
        for (String section : SECTIONS) {
            sectionQuestionsMap.put(section, new ArrayList<CbseQuestion>());
        }
        for (CbseQuestion question : questions) {
            // get returns null for a section outside SECTIONS, including a null section, which is
            // how such questions are skipped.
            List<CbseQuestion> sectionList = sectionQuestionsMap.get(question.getSection());
            if (sectionList != null) {
                sectionList.add(question);
            }
        }
        return sectionQuestionsMap;
    }

    private void setRecyclerView(Map<String, List<CbseQuestion>> sectionQuestionsMap) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CbseSPSectionAdapter(sectionQuestionsMap));
    }

    private void setUpAd() {
        mAdView = findViewById(R.id.cbse_sp_list_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
