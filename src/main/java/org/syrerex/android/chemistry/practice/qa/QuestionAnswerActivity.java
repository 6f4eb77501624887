/*
 * Loads a set of problems from a Firestore collection and shows one page per problem in a
 * ViewPager, with tabs titled by question number. onCreate sets the layout, starts the banner ad,
 * reads the intent extras, builds the query and fires an asynchronous get. The pager adapter is
 * installed only after a successful, non-empty result has replaced problemList. Because of that,
 * the adapter's count, pages and titles all read an already filled list. The progress bar is shown
 * while the request runs and hidden on success and on failure.
 */
package org.syrerex.android.chemistry.practice.qa;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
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
import org.syrerex.android.chemistry.model.Problem;

public class QuestionAnswerActivity extends AppCompatActivity implements QuestionAnswerFragment.OnFragmentInteractionListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private PagerAdapter adapter;
    private List<Problem> problemList;
    private String dbPath;
    private String examType;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private ProgressBar progressBar;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ads SDK is initialised with the app's id before setUpAd requests the banner.
        MobileAds.initialize(this, getResources().getString(R.string.admob_id));

        setContentView(R.layout.activity_question_answer);

        setUpAd();

        initVariables();
        // initVariables must run first, because constructQuery reads dbPath and examType and
        // getProblemsFromDb uses progressBar.
        getProblemsFromDb(constructQuery());
    }

    private void initVariables() {

        viewPager = findViewById(R.id.content_qa_view_pager);
        tabLayout = findViewById(R.id.tabs);
        problemList = new ArrayList<>();
        // The launching intent must carry extras with a "dbPath" entry. "examType" falls back to
        // an empty string, so the equals check in constructQuery always has a non-null receiver.
        dbPath = getIntent().getExtras().getString("dbPath");
        examType = getIntent().getExtras().getString("examType", "");

        progressBar = findViewById(R.id.qa_pb);
    }

    private Query constructQuery() {

        Query query;
        Log.d("qwerty",dbPath);

        // For "jeeMains" only documents with subjectId 2 are fetched. Any other value, including
        // the empty default, fetches the whole collection. Both cases are ordered by
        // questionNumber. Firestore needs a composite index when an equality filter and an
        // ordering use different fields.
        if (examType.equals("jeeMains")) {
            query = db.collection(dbPath).whereEqualTo("subjectId", 2)
                    .orderBy("questionNumber");

        } else {
            query = db.collection(dbPath).orderBy("questionNumber");
        }

        return query;
    }


    private void getProblemsFromDb(Query query) {

        progressBar.setVisibility(View.VISIBLE);

        query.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot documentSnapshots) {


                // On an empty result no adapter is ever set, so the pager stays blank and only the
                // progress bar is hidden.
                if (documentSnapshots.isEmpty()) {
                    Log.d("qwerty", "onSuccess: LIST EMPTY");

                } else {
                    Log.d("qwerty", "onSuccess: ");
                    // Each document is mapped onto a Problem by field name. The result keeps the
                    // query's questionNumber order and replaces the empty list created in
                    // initVariables.
                    problemList = documentSnapshots.toObjects(Problem.class);
                    setViewPager();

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

    /**
     * A new adapter is built on each call. setupWithViewPager then creates one tab per page, with
     * the text from getPageTitle.
     */
    private void setViewPager() {

        adapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The body is empty on purpose: the method exists only because QuestionAnswerFragment.onAttach
     * throws unless the host implements this interface.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * FragmentStatePagerAdapter discards off-screen fragments and keeps only their saved state.
     * Pages are created again through getItem, each from the Problem at the same index.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            return QuestionAnswerFragment.newInstance(problemList.get(position), position);
        }

        @Override
        public int getCount() {
            return problemList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tabs show the stored question number, not the page index. For example, a filtered
            // list whose first problem has questionNumber 7 shows "7" on the first tab.
            return String.valueOf(problemList.get(position).getQuestionNumber());
        }
    }

    private void setUpAd() {

        mAdView = findViewById(R.id.qa_solution_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
