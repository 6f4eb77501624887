/*
 * Runs one timed quiz. onCreate reads the type and optional chapter from the Intent, titles the
 * toolbar with the type, and requests the problem list as a JSON array through Volley, which
 * Jackson maps onto Problem objects. Once loaded, a FragmentStatePagerAdapter shows one
 * ProblemFragment a page, the clock starts, and each fragment reports its answer into responses.
 * Submit counts attempted and correct answers, writes an ExamsTaken row through ExamsDbHelper,
 * shows the score and sets showAnswer so every page is rebuilt with the answer.
 */
package org.syrerex.android.chemistry.practice;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.syrerex.android.chemistry.App;
import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.db.ExamsDbHelper;
import org.syrerex.android.chemistry.model.Problem;

/**
 * Loads the problems from the "urlToHit" extra and shows one ProblemFragment a page. Submit shows
 * the score, saves one ExamsTaken row and turns every page into its review.
 */
public class QuizActivity extends AppCompatActivity implements View.OnClickListener,
        ProblemFragment.OnProblemFragmentInteractionListener {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView submitTV;
    private TextView scoreTV;
    private ProgressDialog pDialog;
    private PagerAdapter adapter;

    /**
     * Empty until the response is parsed, then replaced by the new list Jackson returns rather
     * than filled in place.
     */
    private List<Problem> problemList;
    /**
     * The chosen letter of each answered page, keyed by page position; skipped pages have none.
     */
    private Map<Integer, String> responses;
    /**
     * False while answering; set once in submitQuiz and read in getItem, so every page built after
     * that is in review mode.
     */
    private boolean showAnswer;
    /**
     * Wall-clock milliseconds taken when the pages are first shown; submitQuiz subtracts it.
     */
    private long startTime;
    private String type;
    private String chapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        initVariables();
        setToolbar();
        // initVariables has to run first, since the toolbar title and saveExam use the type it
        // reads.
        getProblemsFromUrl(getIntent().getStringExtra("urlToHit"));
    }

    private void initVariables() {
        problemList = new ArrayList<>();
        responses = new HashMap<>();
        type = getIntent().getStringExtra("type");
        // Only the custom quiz names a chapter.
        chapter = getIntent().getStringExtra("chapter");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (ViewPager) findViewById(R.id.quiz_view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        submitTV = (TextView) findViewById(R.id.quiz_submit_tv);
        scoreTV = (TextView) findViewById(R.id.quiz_score_tv);
        submitTV.setOnClickListener(this);
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(type);
    }

    private void getProblemsFromUrl(String url) {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Questions...");
        pDialog.show();

        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Hidden before parsing, so a parse failure still leaves no spinner on
                        // screen.
                        pDialog.hide();
                        try {
                            ObjectMapper mapper = new ObjectMapper();
                            // The array is turned back into a string for Jackson, which skips
                            // unknown fields through Problem's annotation.
                            problemList = mapper.readValue(response.toString(),
                                    new TypeReference<ArrayList<Problem>>() {
                                    });
                            setViewPager();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pDialog.hide();
                Log.e("Volley Error", "Error: " + volleyError.getMessage());
                Toast.makeText(QuizActivity.this, "Could not load the questions. Please try again!", Toast.LENGTH_LONG).show();
            }
        });

        // Queued on the app-wide request queue; Volley delivers both callbacks on the main thread,
        // so they may touch views.
        App.getInstance().addToRequestQueue(req);
    }

    private void setViewPager() {
        adapter = new QuizPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Submit is shown only for a non-empty list.
        if (!problemList.isEmpty()) submitTV.setVisibility(View.VISIBLE);
        // The time taken counts from the moment the questions are shown.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onProblemFragmentInteraction(int position, int id, String response, String correctResponse) {
        // A later tap on the same page replaces the earlier answer.
        responses.put(position, response);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.quiz_submit_tv) {
            submitQuiz();
        }
    }

    private void submitQuiz() {
        // Whole seconds by integer division: 95,400 ms elapsed gives 95.
        long timeTaken = (System.currentTimeMillis() - startTime) / 1000;
        int attemptedCount = 0;
        int correctCount = 0;
        Map<String, String> answerResponseMap = new HashMap<>();

        // Page positions equal list indexes. For example, 10 problems with answers on pages 0, 2
        // and 5, two of them correct, give attempted 3, correct 2 and "Score : 2/10   Attempted :
        // 3".
        for (int i = 0; i < problemList.size(); i++) {
            String response = responses.get(i);
            if (response == null) continue;
            Problem problem = problemList.get(i);
            attemptedCount++;
            // The same exact match as the review icon in ProblemFragment.
            if (response.equals(problem.getCorrectOptions())) correctCount++;
            // Keyed by problem id as a string, so problem 17 answered "B" becomes {"17":"B"} in
            // the saved JSON.
            answerResponseMap.put(String.valueOf(problem.getId()), response);
        }

        // Unanswered problems are absent from the JSON but still counted in questionCount, which
        // saveExam takes from the list size.
        saveExam(new JSONObject(answerResponseMap).toString(), attemptedCount, correctCount, timeTaken);

        scoreTV.setText("Score : " + correctCount + "/" + problemList.size() +
                "   Attempted : " + attemptedCount);
        scoreTV.setVisibility(View.VISIBLE);
        // Hiding submit keeps the same attempt from being scored and saved as a second ExamsTaken
        // row.
        submitTV.setVisibility(View.GONE);

        // Every page is rebuilt in review mode.
        showAnswer = true;
        // Together with getItemPosition returning POSITION_NONE, this drops the current pages and
        // calls getItem again, which now passes showAnswer true and each page's stored response.
        adapter.notifyDataSetChanged();
    }

    private void saveExam(String answers, int attemptedCount, int correctCount, long timeTaken) {
        SQLiteDatabase db = new ExamsDbHelper(this).getWritableDatabase();
        // Bound arguments keep quotes in the type or chapter from breaking the statement; a quiz
        // without a chapter stores "" as chapterName.
        db.execSQL("INSERT INTO ExamsTaken (title, answerResponseMap, questionCount, attemptedCount, " +
                        "correctCount, timeTaken, chapterName) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{type, answers, problemList.size(), attemptedCount, correctCount,
                        timeTaken, chapter != null ? chapter : ""});
        // Each save opens and closes its own database handle.
        db.close();
    }

    private class QuizPagerAdapter extends FragmentStatePagerAdapter {

        QuizPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called whenever the pager needs a page, so a page built after submit gets review
            // mode; responses.get gives null for an unanswered page.
            return ProblemFragment.newInstance(problemList.get(position), position, showAnswer,
                    responses.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes notifyDataSetChanged rebuild the pages that are already shown.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return problemList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tabs are numbered from 1, so position 0 shows "Q 1".
            return "Q " + (position + 1);
        }
    }
}
