/*
 * Shows one sample-paper question: the question text in one KatexView and, in a second KatexView
 * inside a toggled container, a solution built from up to five non-empty step texts. newInstance
 * stores the question and its position in the argument bundle, and onCreate reads them back, so
 * they are restored whenever the system recreates the fragment. Tapping the "check solution" text
 * shows or hides the solution, and tapping the comments text opens CommentActivity for this
 * question. The host activity must implement OnFragmentInteractionListener, or onAttach throws.
 */
package org.syrerex.android.chemistry.SamplePaper.cbse;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.syrerex.android.chemistry.KatexView;
import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.activity.CommentActivity;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link CbseSPQuestionFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link CbseSPQuestionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CbseSPQuestionFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_QUESTION = "param1";
    private static final String ARG_POSITION = "position";

    /**
     * Null if the fragment was built without arguments, but onCreateView reads it with no null
     * check, so instances must come from newInstance.
     */
    private CbseQuestion question;
    private int position;

    /**
     * Set in onAttach and cleared in onDetach, so it only holds the host while the fragment is
     * attached.
     */
    private OnFragmentInteractionListener mListener;

    private FrameLayout frameLayout;
    private KatexView questionKV, solutionKV;
    private TextView checkSolutionTV, commentTV;

    public CbseSPQuestionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param question Question.
     * @param position position.
     * @return A new instance of fragment CbseSPQuestionFragment.
     */
    public static CbseSPQuestionFragment newInstance(CbseQuestion question, int position) {
        CbseSPQuestionFragment fragment = new CbseSPQuestionFragment();
        Bundle args = new Bundle();
        // putSerializable only accepts a Serializable, so CbseQuestion must implement it for this
        // to compile.
        args.putSerializable(ARG_QUESTION, question);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, question stays null and position stays 0.
        if (getArguments() != null) {
            question = (CbseQuestion) getArguments().getSerializable(ARG_QUESTION);
            position = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_cbse_spquestion, container, false);

        frameLayout = (FrameLayout) fragView.findViewById(R.id.frag_cbse_sp_solution_container);

        questionKV = (KatexView) fragView.findViewById(R.id.frag_cbse_sp_question_tv);
        solutionKV = (KatexView) fragView.findViewById(R.id.frag_cbse_sp_solution_tv);

        checkSolutionTV = (TextView) fragView.findViewById(R.id.frag_cbse_sp_solution);
        checkSolutionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only GONE and VISIBLE are handled, so a container that is INVISIBLE is left
                // unchanged by a tap.
                if (frameLayout.getVisibility() == View.GONE) {
                    frameLayout.setVisibility(View.VISIBLE);
                    // After the solution is revealed, this asks its parent to give it focus, so a
                    // scrolling parent can bring it into view.
                    solutionKV.getParent().requestChildFocus(solutionKV, solutionKV);
                } else if (frameLayout.getVisibility() == View.VISIBLE){
                    frameLayout.setVisibility(View.GONE);
                }
            }
        });

        commentTV = (TextView) fragView.findViewById(R.id.frag_cbse_sp_comments_tv);
        commentTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CommentActivity.class);
                // The comment thread key is "cbse_sp_" followed by the question id; for example,
                // an id of 12 gives "cbse_sp_12".
                intent.putExtra("FIREBASE_ID", "cbse_sp_" + question.getQuestionId());
                intent.putExtra("TITLE", "Comments");
                getContext().startActivity(intent);
            }
        });

        // Only the question view gets an explicit layer type, and the solution view keeps its
        // default.
        setLayerType(questionKV);

        questionKV.setText(question.getQuestionText());

        // Each non-empty step is followed by two HTML line breaks. If steps 1 and 3 are set and
        // the rest are empty, the result is "s1<br><br>s3<br><br>", trailing breaks included. If
        // all steps are empty, the solution is an empty string.
        String solution = "";

        if (!TextUtils.isEmpty(question.getStep1Text()))
            solution += question.getStep1Text() + "<br><br>";
        if (!TextUtils.isEmpty(question.getStep2Text()))
            solution += question.getStep2Text() + "<br><br>";
        if (!TextUtils.isEmpty(question.getStep3Text()))
            solution += question.getStep3Text() + "<br><br>";
        if (!TextUtils.isEmpty(question.getStep4Text()))
            solution += question.getStep4Text() + "<br><br>";
        if (!TextUtils.isEmpty(question.getStep5Text()))
            solution += question.getStep5Text() + "<br><br>";

        solutionKV.setText(solution);

        return fragView;
    }

    /**
     * Uses a hardware layer on KitKat (API 19) and later, and a software layer on older versions.
     */
    private void setLayerType(KatexView view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host does not implement the listener, so a wrong host shows up at
        // attach time.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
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
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
