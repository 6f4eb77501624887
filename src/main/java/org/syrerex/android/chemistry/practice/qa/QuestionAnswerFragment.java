/*
 * Shows one problem as a pager page. The question is rendered in a KatexView, and a solution built
 * from up to five step texts, plus the correct option, stays hidden until the "check solution"
 * text is tapped. The problem and page position arrive in the arguments bundle written by
 * newInstance and are read back in onCreate. onCreateView then reads question with no null check,
 * so the fragment must be created through newInstance. The comments text opens CommentActivity for
 * this problem, and onAttach refuses any host that does not implement
 * OnFragmentInteractionListener.
 */
package org.syrerex.android.chemistry.practice.qa;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.syrerex.android.chemistry.KatexView;
import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.activity.CommentActivity;
import org.syrerex.android.chemistry.model.Problem;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link QuestionAnswerFragment.OnFragmentInteractionListener} interface.
 * Use the {@link QuestionAnswerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class QuestionAnswerFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_QUESTION = "param1";
    private static final String ARG_POSITION = "position";

    /**
     * Restored from the arguments in onCreate, and every view set up in onCreateView depends on
     * it.
     */
    private Problem question;

    private KatexView questionKV;
    private KatexView solutionKV;
    private TextView checkSolutionTV;
    private TextView commentsTV;
    private LinearLayout linearLayout;
    private NestedScrollView nestedScrollView;
    private TextView correctAnsTv;
    private int position;

    private OnFragmentInteractionListener mListener;

    public QuestionAnswerFragment() {
        // Required empty public constructor
    }



    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param question the problem to show.
     * @param position the page position.
     * @return A new instance of fragment QuestionAnswerFragment.
     */
    public static QuestionAnswerFragment newInstance(Problem question, int position) {
        // Passing the data in a Bundle lets it survive when the system recreates the fragment
        // through the empty constructor. putSerializable requires Problem to be Serializable.
        QuestionAnswerFragment fragment = new QuestionAnswerFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_QUESTION, question);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was built without newInstance, and in that
        // case question stays null.
        if (getArguments() != null) {
            question = (Problem) getArguments().getSerializable(ARG_QUESTION);
            position = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragView = inflater.inflate(R.layout.fragment_question_answer, container, false);

        linearLayout = fragView.findViewById(R.id.frag_qa_solution_container);
        nestedScrollView = fragView.findViewById(R.id.frag_qa_scroll_view);

        questionKV = fragView.findViewById(R.id.frag_qa_question_kv);
        solutionKV = fragView.findViewById(R.id.frag_qa_solution_kv);
        correctAnsTv = fragView.findViewById(R.id.frag_qa_answer_tv);
        checkSolutionTV = fragView.findViewById(R.id.frag_qa_solution_tv);
        checkSolutionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check toggles on the container's state. GONE shows the container and the
                // answer line; VISIBLE hides them both. If the container were INVISIBLE, neither
                // branch would run. The answer text is rebuilt from question.getCorrectOptions()
                // each time it is shown.
                if(linearLayout.getVisibility() == View.GONE){
                    linearLayout.setVisibility(View.VISIBLE);
                    correctAnsTv.setVisibility(View.VISIBLE);
                    String correctAns = "Correct Option : " + question.getCorrectOptions();
                    correctAnsTv.setText(correctAns);
                    // Asking the parent to treat the solution view as its focused child makes a
                    // scrolling parent scroll to it, so the revealed solution comes into view.
                    solutionKV.getParent().requestChildFocus(solutionKV,solutionKV);

                }else if (linearLayout.getVisibility() == View.VISIBLE){
                    linearLayout.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the answer line's space in the layout while
                    // it is hidden.
                    correctAnsTv.setVisibility(View.INVISIBLE);
                }
            }
        });

        commentsTV = fragView.findViewById(R.id.frag_qa_comments_tv);

        commentsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CommentActivity.class);
                // The comment thread key is "qa_" followed by the problem id; for example, id 42
                // gives "qa_42".
                intent.putExtra("FIREBASE_ID", "qa_" + question.getId());
                intent.putExtra("TITLE", "Comments");
                getContext().startActivity(intent);
            }
        });

        setLayerType(questionKV);

        questionKV.setText(question.getQuestionText());

        // Steps are added in order 1 to 5, and TextUtils.isEmpty skips both null and empty ones.
        // Each kept step is followed by two HTML line breaks, so steps 1 and 3 alone give
        // "A<br><br>C<br><br>". If all five are empty, the solution view gets an empty string.
        String solution = "";

        if (!TextUtils.isEmpty(question.getStep1Text())){

            solution += question.getStep1Text() + "<br><br>";
        }

        if (!TextUtils.isEmpty(question.getStep2Text())){

            solution += question.getStep2Text() + "<br><br>";
        }

        if (!TextUtils.isEmpty(question.getStep3Text())){

            solution += question.getStep3Text() + "<br><br>";
        }

        if (!TextUtils.isEmpty(question.getStep4Text())){

            solution += question.getStep4Text() + "<br><br>";
        }

        if (!TextUtils.isEmpty(question.getStep5Text())){

            solution += question.getStep5Text() + "<br><br>";
        }

        solutionKV.setText(solution);

        return fragView;
    }

    /**
     * API 19 and above renders the view on a hardware layer; older versions fall back to a
     * software layer.
     */
    private void setLayerType(KatexView katexView) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            katexView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else {
            katexView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // QuestionAnswerActivity implements this interface, so it passes the check. Any other host
        // makes attaching fail with a RuntimeException.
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
        // Clearing the reference on detach means the fragment no longer holds the activity once it
        // has left it.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
