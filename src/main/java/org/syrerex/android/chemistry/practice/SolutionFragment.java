package org.syrerex.android.chemistry.practice;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.syrerex.android.chemistry.KatexView;
import org.syrerex.android.chemistry.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SolutionFragment.OnSolutionFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link SolutionFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class SolutionFragment extends Fragment{
    /**
     * Argument key for the text shown on this page.
     */
    private static final String ARG_STEP_TEXT = "step";
    private String stepText;

    private OnSolutionFragmentInteractionListener mListener;

    private KatexView stepMV;
    private AdView mAdView;

    public SolutionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param stepText The step, solution or hint text to show.
     * @return A new instance of fragment SolutionFragment.
     */
    public static SolutionFragment newInstance(String stepText) {
        SolutionFragment fragment = new SolutionFragment();
        Bundle args = new Bundle();
        // stepText may be null; it is passed to the KatexView unchanged.
        args.putString(ARG_STEP_TEXT, stepText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            stepText = getArguments().getString(ARG_STEP_TEXT);
        }

        // Runs in onCreate, so it happens before onCreateView loads the ad. Every instance repeats
        // it, one per step page.
        MobileAds.initialize(getContext(), getResources().getString(R.string.admob_id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_solution, container, false);
        stepMV = (KatexView) fragView.findViewById(R.id.solution_step_mv);
        stepMV.setText(stepText);
        setUpAd(fragView);
        return fragView;
    }

    /**
     * Each time the view is created a new default ad request is made, so recreating the view loads
     * another ad.
     */
    private void setUpAd(View fragView) {
        mAdView = (AdView) fragView.findViewById(R.id.solution_step_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; otherwise attaching throws immediately.
        if (context instanceof OnSolutionFragmentInteractionListener) {
            mListener = (OnSolutionFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSolutionFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnSolutionFragmentInteractionListener {
        void onSolutionFragmentInteraction(Uri uri);
    }
}
