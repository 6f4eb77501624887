/*
 * Hosts a tabbed pager of chapter lists under a toolbar, with a banner ad. onCreate initialises
 * the ads SDK, inflates the layout, loads the ad, installs the toolbar, looks up the pager and tab
 * views, and only then attaches a FragmentStatePagerAdapter. That adapter's pages are
 * ChapterFragment instances, one per ChapterFilter value. The activity implements
 * ChapterFragment's listener interface because that fragment throws in onAttach when its host does
 * not.
 */
package org.syrerex.android.chemistry.practice;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.model.ChapterFilter;

public class ChapterActivity extends AppCompatActivity implements ChapterFragment.OnFragmentInteractionListener
{
	public static final int FRAG_COUNT = 5;
	private PagerAdapter adapter;
	private ViewPager viewPager;
	private TabLayout tabLayout;

	@SuppressWarnings("WeakerAccess")
	public static final String FILTER = "Filter";
	public static final String CLASS_XI = "Class XI";
	public static final String CLASS_XII = "Class XII";
	public static final String PHYSICAL = "Physical";
	public static final String INORGANIC = "Inorganic";
	public static final String ORGANIC = "Organic";
	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MobileAds.initialize(this, getResources().getString(R.string.admob_id));
		setContentView(R.layout.activity_chapter);

		setUpAd();
		setToolbar();
		// Must run before setViewPager, which dereferences viewPager and tabLayout; reversing the
		// two calls throws NullPointerException.
		initVariables();
		setViewPager();
	}

	private void setViewPager()
	{
		adapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// Builds one tab per adapter page, titled by getPageTitle.
		tabLayout.setupWithViewPager(viewPager);
	}

	private void setToolbar()
	{
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
	}

	private void initVariables()
	{
		viewPager = (ViewPager) findViewById(R.id.chapter_topic_frag_container);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
	}

	@Override
	public void onFragmentInteraction(Uri uri)
	{
		// do nothing
	}

	/**
	 * Creates page fragments on demand and may destroy off-screen ones, so a recreated page runs
	 * its Firestore fetch again.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter
	{
		public ScreenSlidePagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			// Position maps to the enum ordinal, e.g. position 0 gets ChapterFilter.values()[0];
			// ChapterFilter needs at least FRAG_COUNT constants, or this throws
			// ArrayIndexOutOfBoundsException.
			return ChapterFragment.newInstance(ChapterFilter.values()[position]);
		}

		@Override
		public int getCount()
		{
			return FRAG_COUNT;
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position)
		{
			return ChapterFilter.values()[position].toString();
		}
	}

	private void setUpAd()
	{
		mAdView = findViewById(R.id.chapter_topic_list_adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}
}
