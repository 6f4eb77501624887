/*
 * A dialog with one text field and a login button that sends the typed batch id to the host
 * activity. The host must implement OnBatchLoginFragmentInteractionListener, or attaching throws;
 * the listener is set in onAttach and cleared in onDetach, so clicks are handled only while
 * attached.
 */
package org.syrerex.android.chemistry.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import org.syrerex.android.chemistry.R;

public class BatchLoginDialogFragment extends DialogFragment implements View.OnClickListener {

    private OnBatchLoginFragmentInteractionListener mListener;

    //Views
    private EditText batchIdET;
    private TextView loginTV;

    public BatchLoginDialogFragment() {
        // Required empty public constructor
    }

    /**
     * No arguments are needed, so the new instance is returned without a Bundle.
     */
    public static BatchLoginDialogFragment newInstance() {
        BatchLoginDialogFragment fragment = new BatchLoginDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragView = inflater.inflate(R.layout.fragment_batch_login_dialog, container, false);

        loginTV = (TextView) fragView.findViewById(R.id.frag_batch_login_tv);
        loginTV.setOnClickListener(this);
        batchIdET = (EditText) fragView.findViewById(R.id.frag_batch_login_id_et);

        // Requested here because window features must be set before the dialog's content view is
        // attached.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        return fragView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is guarded by instanceof, so a host without the interface gets a
        // RuntimeException naming it instead of a ClassCastException.
        if (context instanceof OnBatchLoginFragmentInteractionListener) {
            mListener = (OnBatchLoginFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBatchLoginFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == loginTV.getId()){
            // Surrounding spaces are trimmed, so " ab1 " is sent as "ab1" and an empty field is
            // sent as "".
            String batchId = batchIdET.getText().toString().trim();
            mListener.onBatchLoginFragmentInteraction(batchId);
        }
    }

    public interface OnBatchLoginFragmentInteractionListener {
        void onBatchLoginFragmentInteraction(String batchId);
    }
}
