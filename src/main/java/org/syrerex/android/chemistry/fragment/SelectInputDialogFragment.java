/*
 * Shows a titled dialog holding a vertical list of strings built by SelectInputAdapter.
 * newInstance puts the strings, title and an int type into the arguments; onCreate reads them
 * back, and onCreateView sets the dialog title and wires the list. The adapter receives the type
 * together with the host listener captured in onAttach, whose callback takes a type and an index,
 * so one host can tell several such dialogs apart.
 */
package org.syrerex.android.chemistry.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.adapter.SelectInputAdapter;

/**
 * Dialog listing plain strings. The tapped index and the dialog's type go to the host, which must
 * implement OnSelectInputFragmentInteractionListener.
 */
public class SelectInputDialogFragment extends DialogFragment {

    private static final String ARG_INPUTS = "inputs";
    private static final String ARG_TITLE = "title";
    private static final String ARG_TYPE = "type";

    private ArrayList<String> inputs;
    private String title;
    /**
     * Caller-chosen value handed to the adapter; the listener's callback takes it alongside the
     * index.
     */
    private int type;

    private OnSelectInputFragmentInteractionListener mListener;

    public SelectInputDialogFragment() {
        // Required empty public constructor
    }

    public static SelectInputDialogFragment newInstance(ArrayList<String> inputs, String title, int type) {
        SelectInputDialogFragment fragment = new SelectInputDialogFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_INPUTS, inputs);
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            inputs = getArguments().getStringArrayList(ARG_INPUTS);
            title = getArguments().getString(ARG_TITLE);
            type = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() already exists here, because DialogFragment creates the dialog before it
        // calls onCreateView.
        getDialog().setTitle(title);
        View fragView = inflater.inflate(R.layout.fragment_select_input, container, false);
        RecyclerView recyclerView = (RecyclerView) fragView.findViewById(R.id.frag_select_input_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // onAttach has run before onCreateView, so mListener is the host at this point; the
        // adapter keeps its own copy of the reference, which onDetach's nulling of the field does
        // not clear.
        recyclerView.setAdapter(new SelectInputAdapter(inputs, type, mListener));
        return fragView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSelectInputFragmentInteractionListener) {
            mListener = (OnSelectInputFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSelectInputFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnSelectInputFragmentInteractionListener {
        void onSelectInputFragmentInteraction(int type, int index);
    }
}
