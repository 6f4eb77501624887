/*
 * Shows the chapters that match one ChapterFilter in a vertical list. newInstance stores the
 * filter in the arguments bundle and onCreate reads it back. onCreateView maps the filter to a
 * Firestore query on the chapters collection and starts an asynchronous fetch while a progress bar
 * shows. When documents come back, they are deserialised into Chapter objects and a new
 * ChapterAdapter is attached; an empty result or a failure only logs, leaving the list without an
 * adapter. The host activity must implement OnFragmentInteractionListener, or attaching throws.
 */
package org.syrerex.android.chemistry.practice;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.model.Chapter;
import org.syrerex.android.chemistry.model.ChapterFilter;

@SuppressWarnings({"WeakerAccess", "SameParameterValue"})
public class ChapterFragment extends Fragment
{
	private static final String ARG_FILTER = "filter";
	public static final String CHAPTERS = "chapters";
	public static final String TAG = "QWERTY";
	private List<Chapter> chapterList;
	private ProgressBar progressBar;
	private ChapterAdapter adapter;
	private RecyclerView recyclerView;
	private Context context;
	private ChapterFilter filter;
	private OnFragmentInteractionListener mListener;
	private FirebaseFirestore db = FirebaseFirestore.getInstance();
	// Created when the fragment is constructed, so every instance queries the same chapters
	// collection of the default Firestore instance.
	private CollectionReference chaptersRef = db.collection(CHAPTERS);

	public static ChapterFragment newInstance(ChapterFilter filter)
	{
		ChapterFragment fragment = new ChapterFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_FILTER, filter);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// filter must come from newInstance; in constructQuery, switching on a null enum throws
		// NullPointerException.
		if (getArguments() != null)
		{
			filter = (ChapterFilter) getArguments().getSerializable(ARG_FILTER);
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		context = inflater.getContext();
		View fragView = inflater.inflate(R.layout.fragment_chapter, container, false);

		recyclerView = (RecyclerView) fragView.findViewById(R.id.chapter_topic_rv);
		progressBar = (ProgressBar) fragView.findViewById(R.id.chapter_pb);

		chapterList = new ArrayList<>();
		Query query = constructQuery();
		getChaptersFromDb(query);

		return fragView;
	}

	private Query constructQuery()
	{
		Query query = null;
		// Class filters match the std field (11 or 12). Branch filters match branchId: 1 physical,
		// 2 inorganic, 3 organic, the same numbering ChapterAdapter uses for its labels. Every
		// query sorts by id, ascending.
		switch (filter)
		{
			case CLASS_XI:
				query = chaptersRef.whereEqualTo("std", 11).orderBy("id");
				break;
			case CLASS_XII:
				query = chaptersRef.whereEqualTo("std", 12).orderBy("id");
				break;
			case ORGANIC:
				query = chaptersRef.whereEqualTo("branchId", 3).orderBy("id");
				break;
			case INORGANIC:
				query = chaptersRef.whereEqualTo("branchId", 2).orderBy("id");
				break;
			case PHYSICAL:
				query = chaptersRef.whereEqualTo("branchId", 1).orderBy("id");
				break;
		}

		return query;
	}

	private void getChaptersFromDb(Query query)
	{
		progressBar.setVisibility(View.VISIBLE);

		query.get()
				.addOnSuccessListener(new OnSuccessListener<QuerySnapshot>()
				{
					@Override
					public void onSuccess(QuerySnapshot documentSnapshots)
					{
						if (documentSnapshots.isEmpty())
							Log.d(TAG, "onSuccess: LIST EMPTY");
						else
						{
							Log.d(TAG, "onSuccess: ");
							// Replaces the empty list made in onCreateView; the adapter is built
							// after this assignment, so it holds the fetched list.
							chapterList = documentSnapshots.toObjects(Chapter.class);
							setUpRecyclerView();
						}

						// Hidden on both the empty and non-empty paths, and again in onFailure, so
						// the spinner stops whichever way the fetch ends.
						progressBar.setVisibility(View.GONE);
					}
				})
				.addOnFailureListener(new OnFailureListener()
				{
					@Override
					public void onFailure(@NonNull Exception e)
					{
						Log.d(TAG, e.getMessage());
						progressBar.setVisibility(View.GONE);
					}
				});
	}

	private void setUpRecyclerView()
	{
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new ChapterAdapter(chapterList);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof OnFragmentInteractionListener)
		{
			mListener = (OnFragmentInteractionListener) context;
		}
		else
		{
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mListener = null;
	}

	public interface OnFragmentInteractionListener
	{
		void onFragmentInteraction(Uri uri);
	}
}
