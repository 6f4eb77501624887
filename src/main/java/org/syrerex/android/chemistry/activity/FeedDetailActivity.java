/*
 * Pages through a list of feeds with swipe gestures, starting at the feed the user tapped.
 * onCreate initializes ads first. It then takes the feed list and the start index from the saved
 * state when the activity is recreated, or from the intent extras "feedList" and "index" on first
 * launch. Only after that does it build the pager, so the adapter has data. The inner adapter
 * creates one fragment per feed, choosing the question fragment for question-format feeds, and
 * onSaveInstanceState writes the same two keys back.
 */
package org.syrerex.android.chemistry.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.ZoomOutPageTransformer;
import org.syrerex.android.chemistry.fragment.FeedDetailFragment;
import org.syrerex.android.chemistry.fragment.QuesFeedFragment;
import org.syrerex.android.chemistry.model.Feed;
import org.syrerex.android.chemistry.model.FeedFormat;

/**
 * An activity showing feed details in a swipeable pager, starting at the
 * clicked feed.
 */
public class FeedDetailActivity extends FragmentActivity implements
		FeedDetailFragment.OnFragmentInteractionListener,
		QuesFeedFragment.OnQuesFeedFragmentInteractionListener {

    /**
     * Page shown first; it defaults to 0 when the intent carries no "index".
     */
    private int clickedPosition;

    private List<Feed> feedList;

    /**
     * The pager widget, which handles animation and allows swiping horizontally
     * between feeds.
     */
    private ViewPager viewPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter adapter;

    private AdView mAdView;

    private int screenCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ads are initialized with the app's AdMob id before the layout is inflated and before
        // setUpAd makes the banner request.
        MobileAds.initialize(this, getResources().getString(R.string.admob_id));

        setContentView(R.layout.activity_feed_detail);
        setUpAd();

        // Saved state takes precedence over the intent, so recreation uses the stored list and
        // index rather than reading the extras again.
        if (savedInstanceState != null) {
            feedList = (ArrayList<Feed>) savedInstanceState.getSerializable("feedList");
            clickedPosition = savedInstanceState.getInt("index");
        } else {
            Bundle args = getIntent().getExtras();
            if (args != null) {
                feedList = (ArrayList<Feed>) args.getSerializable("feedList");
                clickedPosition = args.getInt("index", 0);
            }
        }

        // Instantiate a ViewPager and a PagerAdapter.
        viewPager = (ViewPager)
                findViewById(R.id.feed_detail_activity_view_pager);
        adapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The first argument reverses the drawing order of pages while the zoom-out transformer
        // animates them.
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // This is set after the adapter because the pager can only move to a position the adapter
        // reports.
        viewPager.setCurrentItem(clickedPosition);

    }

    private void setUpAd() {
        mAdView = (AdView) findViewById(R.id.feed_detail_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        // do nothing
    }

    @Override
    public void onQuesFeedFragmentInteraction(Uri uri) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The cast relies on the list being an ArrayList, which both read paths in onCreate
        // produce.
        outState.putSerializable("feedList", (ArrayList<Feed>) feedList);
        outState.putInt("index", clickedPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * A pager adapter that shows one fragment per feed, choosing the question
     * layout for question feeds.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Feed feed = feedList.get(position);

            // FragmentStatePagerAdapter calls this for each page it needs and may destroy
            // off-screen fragments, keeping only their saved state. A feed whose format equals
            // FeedFormat.Question gets a QuesFeedFragment; any other feed gets a
            // FeedDetailFragment.
            return feed.getFeedFormat().equals(FeedFormat.Question) ? QuesFeedFragment.newInstance(feed) :
                    FeedDetailFragment.newInstance(feed);

        }

        @Override
        public int getCount() {
            return feedList.size();
        }
    }
}
