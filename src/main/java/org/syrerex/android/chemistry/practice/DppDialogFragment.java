/*
 * Dialog that lists dppCount practice sets through DppAdapter and passes the chosen set number to
 * the host activity. newInstance puts the count in the arguments and onCreate reads it.
 * onCreateView builds the list with this fragment as the click listener, and the fragment forwards
 * each click to the host's OnDppFragmentInteractionListener.
 */
package org.syrerex.android.chemistry.practice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.syrerex.android.chemistry.R;

@SuppressWarnings("WeakerAccess")
public class DppDialogFragment extends DialogFragment implements DppAdapter.DppClickListener
{
	private static final String ARG_DPP_COUNT = "count";

	private RecyclerView recyclerView;
	private DppAdapter adapter;

	/**
	 * Stays 0 when no arguments are set, which gives an empty list.
	 */
	private int dppCount;
	private OnDppFragmentInteractionListener mListener;

	public static DppDialogFragment newInstance(int dppCount)
	{
		DppDialogFragment fragment = new DppDialogFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_DPP_COUNT, dppCount);
		fragment.setArguments(args);
		return fragment;
	}

	public DppDialogFragment()
	{
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			dppCount = getArguments().getInt(ARG_DPP_COUNT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// getDialog() returns a dialog only when the fragment is shown as one; added as a plain
		// fragment, this line throws.
		getDialog().setTitle("Select Practice Set");
		// Inflate the layout for this fragment
		View fragView = inflater.inflate(R.layout.fragment_dpp, container, false);
		recyclerView = (RecyclerView) fragView.findViewById(R.id.frag_dpp_rv);

		adapter = new DppAdapter(dppCount, this);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		return fragView;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// The host must implement the listener, since onDppClick forwards to it without a null
		// check; otherwise attaching fails at once with RuntimeException.
		if (context instanceof OnDppFragmentInteractionListener)
		{
			mListener = (OnDppFragmentInteractionListener) context;
		}
		else
		{
			throw new RuntimeException(context.toString()
					+ " must implement OnDppFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onDppClick(int dppId)
	{
		// mListener is cleared in onDetach, so this relies on clicks arriving only while the
		// fragment is attached.
		mListener.onDppFragmentInteraction(dppId);
	}

	public interface OnDppFragmentInteractionListener
	{
		void onDppFragmentInteraction(int dppId);
	}
}
