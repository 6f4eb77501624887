/*
 * Shows a fixed list of three practice entries in a vertical list under a toolbar. onCreate runs
 * in a set order: the toolbar is attached, the list view is looked up, the entries are built, and
 * only then is the adapter created with that list. Taps on the entries are handled by
 * PracticeTypesRVAdapter, which picks the next screen by row index.
 */
package org.syrerex.android.chemistry.practice;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.model.PracticeItem;

public class PracticeSectionActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private static final int GRID_COUNT = 2;
    private List<PracticeItem> practiceItemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_section);
        setToolbar();
        initVariables();
        getDataForRecyclerView();
        // setRecyclerView has to come after getDataForRecyclerView, because the adapter keeps the
        // list object it is given and getDataForRecyclerView replaces practiceItemList with a new
        // list.
        setRecyclerView();
    }


    private void setRecyclerView(){
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        PracticeTypesRVAdapter adapter = new PracticeTypesRVAdapter(practiceItemList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void initVariables(){
        recyclerView = findViewById(R.id.activity_practice_section_rv);
        practiceItemList = new ArrayList<>();
    }
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Each entry is added at the index that the adapter's click handler maps to a screen, so
     * reordering these lines changes which screen a row opens.
     */
    public void getDataForRecyclerView(){
        practiceItemList = new ArrayList<>();
        practiceItemList.add(new PracticeItem("https://assets.example/services/quiz.png", "Chapter Topic Quiz(Solved)", "Boost your preparation with chapter-topic wise practice questions and solutions",0));
        practiceItemList.add(new PracticeItem("https://assets.example/services/sample-papers.png", "CBSE Sample Papers(Solved)", "Solve wide range of carefully designed CBSE sample papers",1));
        practiceItemList.add(new PracticeItem("https://assets.example/services/previous-year.png", "JEE Mains Sample Papers(Solved)", "Target IIT with these JEE Mains solved sample papers",2));
    }

}
