/*
 * A dialog that shows a batch name and a student's current id and lets the user type a new id.
 * newInstance stores both values in the argument Bundle, onCreate reads them back, and
 * onCreateView shows them. Tapping save sends the trimmed new id to the host activity through the
 * listener interface. The host must implement that interface, or onAttach throws; the listener is
 * dropped again in onDetach.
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

public class BatchIdChangeDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads, so both sides must use the same
     * constants.
     */
    private static final String ARG_BATCH_NAME = "name";
    private static final String ARG_STUD_ID = "id";

    private OnBatchIdChangeFragmentInteractionListener mListener;

    // Views
    private TextView batchNameTV;
    private TextView oldIdTV;
    private EditText newIdET;
    private TextView saveTV;

    // Parameters
    private String batchName;
    private String studId;

    public BatchIdChangeDialogFragment() {
        // Required empty public constructor
    }

    /**
     * The values go into the argument Bundle because the framework recreates fragments through the
     * empty constructor and restores only their arguments.
     */
    public static BatchIdChangeDialogFragment newInstance(String batchName, String studId) {
        BatchIdChangeDialogFragment fragment = new BatchIdChangeDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BATCH_NAME, batchName);
        args.putString(ARG_STUD_ID, studId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments set, batchName and studId stay null.
        if (getArguments() != null) {
            batchName = getArguments().getString(ARG_BATCH_NAME);
            studId = getArguments().getString(ARG_STUD_ID);
        }
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragView = inflater.inflate(R.layout.fragment_batch_id_change_dialog, container, false);

        batchNameTV = (TextView) fragView.findViewById(R.id.frag_change_id_batch_name_tv);
        oldIdTV = (TextView) fragView.findViewById(R.id.frag_change_id_batch_id_tv);
        newIdET = (EditText) fragView.findViewById(R.id.frag_change_id_et);
        saveTV = (TextView) fragView.findViewById(R.id.frag_change_id_save_tv);


        // A window feature has to be requested before the dialog's content is set, and
        // onCreateView runs before that, so the title bar is removed here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        batchNameTV.setText(batchName);
        // For example, a studId of "42" is shown as "Id : 42".
        String studOldId = "Id : " + studId;
        oldIdTV.setText(studOldId);
        saveTV.setOnClickListener(this);

        return fragView;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == saveTV.getId()){
            // The text is trimmed, so "  7 " is sent as "7"; an empty field is still sent, as "".
            mListener.onBatchIdChangeFragmentInteraction(newIdET.getText().toString().trim());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host activity that implements the listener can attach; any other host gets a
        // RuntimeException naming it.
        if (context instanceof OnBatchIdChangeFragmentInteractionListener) {
            mListener = (OnBatchIdChangeFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBatchIdChangeFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        mListener = null;
    }

    public interface OnBatchIdChangeFragmentInteractionListener {
        void onBatchIdChangeFragmentInteraction(String changedId);
    }
}
