/*
 * Shows months in a three-column staggered grid whose items come from MonthAdapter. The adapter is
 * built with the database node name passed as the "feedNodeName" intent extra. initVariables must
 * find the recycler view before setRecyclerView attaches the layout manager and the adapter.
 */
package org.syrerex.android.chemistry.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.adapter.MonthAdapter;

public class MonthActivity extends AppCompatActivity {

    private MonthAdapter adapter;
    private RecyclerView recyclerView;
    private String feedNodeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month);

        feedNodeName = getIntent().getStringExtra("feedNodeName");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initVariables();

        setRecyclerView();
    }

    private void setRecyclerView() {
        // Three vertical columns in which items may differ in height.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        adapter = new MonthAdapter(this, feedNodeName);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initVariables() {
        recyclerView = (RecyclerView) findViewById(R.id.activity_month_rv);
    }

}
