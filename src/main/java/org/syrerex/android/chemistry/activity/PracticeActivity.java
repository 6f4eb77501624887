/*
 * Lets the user start a quiz in QuizActivity. There are two kinds: an instant quiz from a fixed
 * URL, or a custom quiz built from a chosen chapter and question count. Choosing a chapter fetches
 * the chapter list over Volley, maps the JSON with Jackson into chapterList, and opens
 * SelectInputDialogFragment with the chapter names. The dialog answers through
 * onSelectInputFragmentInteraction with a type and an index: type 0 picks the chapter and caps
 * totalQuestions, and type 1 picks a count from 1 up to that cap. Every onResume clears both
 * choices, and the custom quiz starts only once both are set.
 */
package org.syrerex.android.chemistry.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.syrerex.android.chemistry.App;
import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.fragment.SelectInputDialogFragment;
import org.syrerex.android.chemistry.model.Chapter;
import org.syrerex.android.chemistry.practice.MainActivity;
import org.syrerex.android.chemistry.practice.QuizActivity;
import org.json.JSONArray;

public class PracticeActivity extends AppCompatActivity implements View.OnClickListener,
        SelectInputDialogFragment.OnSelectInputFragmentInteractionListener {

    /**
     * Holds this activity so that the anonymous listeners, where this means the listener, can
     * build intents and toasts.
     */
    private Context context;
    private ProgressDialog pDialog;
    /**
     * The chapter picked in the dialog; null until a type 0 answer arrives, and null again after
     * every onResume.
     */
    private Chapter selectedChapter;
    private List<Chapter> chapterList;
    private SelectInputDialogFragment selectInputDialogFragment;
    /**
     * Upper bound for the count dialog: the chosen chapter's question count, capped at 20.
     */
    private int totalQuestions;
    /**
     * The chosen count, counted from 1; 0 means none chosen yet, which blocks the custom quiz.
     */
    private int numOfQuestionSelected;

    private Toolbar toolbar;
    private TextView instantQuizStart;
    private TextView customQuizStart;
    private TextView selectChapters;
    private TextView selectNumOfQuestions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        // initVariables must run first, because setToolbar uses the toolbar it looks up and the
        // fab click uses the context it sets.
        initVariables();
        setToolbar();
        setFab();
        if (savedInstanceState != null) {
            // A recreated screen gets back the choice dialog, which answers with an index into
            // this list.
            chapterList = (List<Chapter>) savedInstanceState.getSerializable("chapterList");
            // Re-attaching the field lets the dialog callback dismiss the restored dialog instance
            // rather than a stale one.
            selectInputDialogFragment = (SelectInputDialogFragment) getSupportFragmentManager().findFragmentByTag("inputDialog");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast needs a Serializable list, such as the ArrayList made in initVariables or the
        // ArrayList Jackson builds from the TypeReference.
        outState.putSerializable("chapterList", (Serializable) chapterList);
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setFab() {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initVariables() {
        context = this;
        chapterList = new ArrayList<>();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        instantQuizStart = (TextView) findViewById(R.id.practice_instant_quiz_start_tv);
        customQuizStart = (TextView) findViewById(R.id.practice_custom_quiz_start_tv);
        selectChapters = (TextView) findViewById(R.id.practice_instant_quiz_select_chapter_tv);
        selectNumOfQuestions = (TextView) findViewById(R.id.practice_instant_quiz_num_questions_tv);

        instantQuizStart.setOnClickListener(this);
        customQuizStart.setOnClickListener(this);
        // selectNumOfQuestions gets no listener here; it is attached only after a chapter is
        // chosen, so no count can be picked before a cap exists.
        selectChapters.setOnClickListener(this);
    }

    @Override
    protected void onResume() {

        // Clears both choices and their labels each time the screen returns to the foreground, for
        // example when coming back from QuizActivity.
        selectedChapter = null;
        numOfQuestionSelected = 0;
        selectChapters.setText("Select Chapter");
        selectNumOfQuestions.setText("Number of Questions");

        super.onResume();
    }

    @Override
    public void onClick(View v) {

        // One intent serves both start buttons; the other cases build it but never use it.
        Intent intent = new Intent(this, QuizActivity.class);

        switch (v.getId()) {

            case R.id.practice_instant_quiz_start_tv:

                // The instant quiz needs no choices: QuizActivity gets a fixed URL plus the label
                // passed in type.
                intent.putExtra("urlToHit", "http://www.quizserver.example/etutor/api/get5randomquestion.php?subjectId=2");
                intent.putExtra("type", "Instant Quiz");
                startActivity(intent);
                break;

            case R.id.practice_custom_quiz_start_tv:

                // Both choices are required, and numOfQuestionSelected stays 0 until the count
                // dialog answers.
                if (selectedChapter != null && numOfQuestionSelected != 0) {

                    // For a chapter with id 7 and 5 chosen questions, the query ends in
                    // chapterId=7&noOfQuestions=5.
                    String customQuizUrl = "http://www.quizserver.example/etutor/api/getProblems.php?chapterId=" +
                            selectedChapter.getId() + "&noOfQuestions=" +
                            numOfQuestionSelected;

                    intent.putExtra("urlToHit", customQuizUrl);
                    intent.putExtra("type", "Custom Quiz");
                    intent.putExtra("chapter", selectedChapter.getName());
                    startActivity(intent);

                } else {
                    Toast.makeText(this, "Please Select Chapter and Number of Questions", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.practice_instant_quiz_select_chapter_tv:

                // A new chapter choice clears the old count, since that count may exceed the new
                // chapter's cap.
                selectNumOfQuestions.setText("Number of Questions");
                numOfQuestionSelected = 0;
                getChaptersFromUrl("http://quizserver.example/etutor/api/getChaptersWithNoOfQuestions.php?subjectId=2");
                break;

            case R.id.practice_instant_quiz_num_questions_tv:
                // Type 1 lists the numbers from 1 to totalQuestions.
                setSelectInputDialogFrag(1);
                break;

        }
    }

    /**
     * Shows a progress dialog, fetches the chapters as a JSON array, maps it to Chapter objects
     * and opens the chapter choice dialog. The success, parse-failure and error paths all dismiss
     * the progress dialog.
     */
    private void getChaptersFromUrl(String url) {

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Chapters...");
        pDialog.show();

        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Log.d("Volley Response", response.toString());

                        try {
                            ObjectMapper mapper = new ObjectMapper();
                            // TypeReference keeps the generic type, so Jackson builds Chapter
                            // elements rather than maps.
                            chapterList = mapper.readValue(response.toString(),
                                    new TypeReference<ArrayList<Chapter>>() {
                                    });
                            Log.i("CHAPTERS ", chapterList.toString());
                            pDialog.dismiss();

                            // The dialog opens only after chapterList holds the new data, because
                            // its answer is an index into that list.
                            setSelectInputDialogFrag(0);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pDialog.dismiss();
                            Toast.makeText(context, "Parsing error! Please try again after some time!!", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Dismissed before the message is built, so it goes away for every error type.
                pDialog.dismiss();

                Log.e("Volley Error", "Error: " + volleyError.getMessage());
                // Stays null when the error is none of the subclasses checked below.
                String msg = null;

                if (volleyError instanceof NetworkError) {
                    msg = "Cannot connect to Internet...Please check your connection!";
                } else if (volleyError instanceof ServerError) {
                    msg = "The server could not be found. Please try again after some time!!";
                } else if (volleyError instanceof AuthFailureError) {
                    msg = "Cannot connect to Internet...Please check your connection!";
                } else if (volleyError instanceof ParseError) {
                    msg = "Parsing error! Please try again after some time!!";
                } else if (volleyError instanceof TimeoutError) {
                    msg = "Connection TimeOut! Please check your internet connection.";
                }

                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });

        // Nothing is sent until the request is queued; the listeners above run later, when the
        // response or error arrives.
        App.getInstance().addToRequestQueue(req);
    }

    private void setSelectInputDialogFrag(int type) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Any dialog still under the tag is removed in the same transaction that shows the new
        // one, so at most one is shown.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("inputDialog");

        if (prev != null) {
            ft.remove(prev);
        }

        ArrayList<String> inputs = new ArrayList<>();

        String title = "";

        // Chapter names keep chapterList order, so the index the dialog returns maps straight back
        // to a chapter.
        if (type == 0) {
            for (Chapter chapter : chapterList) {
                inputs.add(chapter.getName());
            }
            title = "Select Chapter";
        } else if (type == 1) {
            // With totalQuestions at 20 the entries are "1" to "20"; with 0 the list is empty.
            for (int i = 1; i <= totalQuestions; i++) {
                inputs.add(String.valueOf(i));
            }
            title = "Number of Questions";
        }


        selectInputDialogFragment = SelectInputDialogFragment.newInstance(inputs, title, type);
        selectInputDialogFragment.show(ft, "inputDialog");
    }

    @Override
    public void onSelectInputFragmentInteraction(int type, int index) {
        // Dismisses first for both types, using the instance shown last or found again after
        // recreation.
        selectInputDialogFragment.dismiss();

        if (type == 0) {
            Log.i("CHAPTERS ", chapterList.toString());
            selectedChapter = chapterList.get(index);
            totalQuestions = selectedChapter.getNumberOfQuestions();
            // A chapter with 35 questions offers 20 choices, and one with 8 offers 8.
            if (totalQuestions > 20) totalQuestions = 20;
            selectChapters.setText(selectedChapter.getName());

            // Turns on the count picker; it stays on for later chapter choices as well.
            selectNumOfQuestions.setOnClickListener(this);
        } else {
            // Any answer that is not type 0 is treated as a count. Index 0 is the entry "1", so
            // index 4 means 5 questions.
            numOfQuestionSelected = index + 1;
            selectNumOfQuestions.setText(String.valueOf(numOfQuestionSelected));
        }
    }

}
