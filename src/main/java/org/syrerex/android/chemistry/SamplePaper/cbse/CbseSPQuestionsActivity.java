/*
 * Pages through a list of sample-paper questions passed in the "CBSE_QUESTION_LIST" intent extra,
 * with one CbseSPQuestionFragment per page, tabs titled by question number, and a banner ad.
 * onCreate must set the content view before setUpAd and the view lookups run, and it must read the
 * list before setViewPager, because the adapter reads that list for its page count and for each
 * page. The activity implements the fragment's listener with an empty callback, which satisfies
 * the check in the fragment's onAttach.
 */
package org.syrerex.android.chemistry.SamplePaper.cbse;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

import org.syrerex.android.chemistry.R;

public class CbseSPQuestionsActivity extends AppCompatActivity implements CbseSPQuestionFragment.OnFragmentInteractionListener {

    private List<CbseQuestion> cbseQuestionList;

    private PagerAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AdMob is initialized with the app id from the string resources before setUpAd loads a
        // banner.
        MobileAds.initialize(this, getResources().getString(R.string.admob_id));
        setContentView(R.layout.activity_cbse_sp_questions);
        setUpAd();

        viewPager = (ViewPager) findViewById(R.id.content_cbse_sp_questions_view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // The extra must be present. The adapter reads the list without a null check, and this
        // cast is unchecked.
        cbseQuestionList = (List<CbseQuestion>) getIntent().getSerializableExtra("CBSE_QUESTION_LIST");

        setViewPager();
    }

    private void setViewPager() {

        adapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Tabs are created from the adapter's pages, so this must follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * The state pager adapter creates fragments on demand and may destroy pages that are off
     * screen, keeping only their saved state. Each page therefore rebuilds its question from its
     * argument bundle.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return CbseSPQuestionFragment.newInstance(cbseQuestionList.get(position), position);
        }

        @Override
        public int getCount() {
            return cbseQuestionList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab shows the question's own number rather than its position; for example, the
            // first page of a section may read "5".
            return String.valueOf(cbseQuestionList.get(position).getQuestionNumber());
        }
    }

    private void setUpAd() {
        // AdMob ad.
        mAdView = (AdView) findViewById(R.id.cbse_sp_solution_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
