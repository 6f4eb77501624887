/*
 * Shows a worked solution as swipeable pages with one tab per page. onCreate reads the "steps"
 * string list from the launching intent into stepsList, and only then attaches the pager adapter,
 * which reads that same list for the page count, each page's fragment and nothing else.
 * setupWithViewPager then builds the tabs from the adapter's page titles. The fragment callback
 * does nothing.
 */
package org.syrerex.android.chemistry.practice;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;

import org.syrerex.android.chemistry.R;

/**
 * Pages through the "steps" extra (the hint first when there is one, then the steps), one
 * SolutionFragment a page.
 */
public class SolutionActivity extends AppCompatActivity implements SolutionFragment.OnSolutionFragmentInteractionListener {

    private ArrayList<String> stepsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solution);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Solution");

        // The launching intent must carry this extra, because getCount and getItem read stepsList
        // directly once the adapter is attached on the lines below.
        stepsList = getIntent().getStringArrayListExtra("steps");

        ViewPager viewPager = (ViewPager) findViewById(R.id.solution_view_pager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager.setAdapter(new SolutionPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onSolutionFragmentInteraction(Uri uri) {
        // SolutionFragment reports nothing yet.
    }

    /**
     * A non-static inner class, so every call reads the activity's current stepsList rather than a
     * copy of it.
     */
    private class SolutionPagerAdapter extends FragmentStatePagerAdapter {

        SolutionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A state pager adapter may destroy off-screen fragments and call this again for the
            // same position, so each call builds a new fragment from the stored string.
            return SolutionFragment.newInstance(stepsList.get(position));
        }

        @Override
        public int getCount() {
            return stepsList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles count from 1, so position 0 is "Step 1". The tabs set up in onCreate take
            // their labels from here.
            return "Step " + (position + 1);
        }
    }
}
