/*
 * Displays one multiple-choice problem in one of two modes, fixed at creation by the showAnswer
 * argument. In answering mode, each tap on an option button is reported to the host activity
 * through OnProblemFragmentInteractionListener. In answer mode, the options are hidden and a
 * result panel compares the stored selection with the correct options to show a right, wrong or
 * skipped icon. onCreate unpacks the arguments and gathers the non-empty hint and step texts,
 * which a tap on the solution view passes to SolutionActivity. setProblemView reads the problem
 * directly, so it must be set by onCreate beforehand.
 */
package org.syrerex.android.chemistry.practice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.syrerex.android.chemistry.KatexView;
import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.model.Problem;

/**
 * Use the {@link ProblemFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProblemFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PROBLEM = "problem";
    private static final String ARG_POSITION = "position";
    private static final String ARG_SHOW_ANSWER = "showAnswer";
    private static final String ARG_OPTION_SELECTED = "selected";

    private int  position;
    private boolean showAnswer;
    /**
     * Compared by exact string equality with the problem's correct options in answer mode; null
     * means nothing was selected.
     */
    private String optionSelected;

    private Problem problem;

    private KatexView questionTV;
    private TextView solutionTV;
    private TextView resultCorrectAnswerTV;
    private TextView resultOptionSelectedTV, correctOptionTV, selectOptionTitleTV;
    private RadioButton option1RB, option2RB, option3RB, option4RB, option5RB;
    private RadioButton selectedRB;
    private FrameLayout currentSelectedOptionCont, lastSelectedOptionCont;
    private RadioGroup radioGroup;
    private Context context;
    private LinearLayout resultContainer;
    private ImageView resultIconIV;
    /**
     * Holds the hint first, then steps 1 to 5 in order, keeping only the non-empty ones. The whole
     * list is sent to SolutionActivity.
     */
    private ArrayList<String> stepsList;

    private OnProblemFragmentInteractionListener mListener;

    public ProblemFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param problem A Problem.
     * @param position The position of the problem.
     * @param showAnswer true if we are showing the answer else false when user can give responses
     * @param optionSelected The option selected by the user, or null.
     * @return A new instance of fragment ProblemFragment.
     */
    public static ProblemFragment newInstance(Problem problem, int position, boolean showAnswer, String optionSelected) {
        // Values go into the arguments Bundle rather than fields, so the framework can restore
        // them when it recreates the fragment through the empty constructor.
        ProblemFragment fragment = new ProblemFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PROBLEM, problem);
        args.putInt(ARG_POSITION, position);
        args.putBoolean(ARG_SHOW_ANSWER, showAnswer);
        args.putString(ARG_OPTION_SELECTED, optionSelected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the argument check, so the list exists even without arguments and then
        // simply stays empty.
        stepsList = new ArrayList<>();
        if (getArguments() != null) {
            problem =  (Problem) getArguments().getSerializable(ARG_PROBLEM);
            position = getArguments().getInt(ARG_POSITION);
            showAnswer = getArguments().getBoolean(ARG_SHOW_ANSWER);
            optionSelected = getArguments().getString(ARG_OPTION_SELECTED);
            // TextUtils.isEmpty treats null and "" alike, so missing parts are dropped and the
            // rest close ranks. For example, with an empty hint and only steps 1 and 2 present,
            // the list is [step1, step2] at indices 0 and 1.
            if(!TextUtils.isEmpty(problem.getHint())) stepsList.add(problem.getHint());
            if(!TextUtils.isEmpty(problem.getStep1Text())) stepsList.add(problem.getStep1Text());
            if(!TextUtils.isEmpty(problem.getStep2Text())) stepsList.add(problem.getStep2Text());
            if(!TextUtils.isEmpty(problem.getStep3Text())) stepsList.add(problem.getStep3Text());
            if(!TextUtils.isEmpty(problem.getStep4Text())) stepsList.add(problem.getStep4Text());
            if(!TextUtils.isEmpty(problem.getStep5Text())) stepsList.add(problem.getStep5Text());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflater's context is kept for the drawable lookup and for starting SolutionActivity
        // from onClick.
        context = inflater.getContext();
        View fragView = inflater.inflate(R.layout.fragment_problem, container, false);
        setProblemView(fragView);
        return fragView;
    }

    private void setProblemView(View fragView)
    {
        Log.i("PROBLEM_FRAG ", "setProblemView " + problem );
        questionTV = (KatexView) fragView.findViewById(R.id.frag_problem_question_tv);

        //RADIO BUTTONS AND RADIO GROUPS
        radioGroup = (RadioGroup) fragView.findViewById(R.id.single_choice_options_container);
        resultContainer = (LinearLayout) fragView.findViewById(R.id.frag_prob_result_container);
        resultCorrectAnswerTV = (TextView) fragView.findViewById(R.id.frag_prob_answer_correct_tv);
        resultOptionSelectedTV  = (TextView) fragView.findViewById(R.id.frag_prob_answer_selected_tv);
        resultIconIV = (ImageView) fragView.findViewById(R.id.frag_prob_result_iv);
        selectOptionTitleTV = (TextView) fragView.findViewById(R.id.select_option_title_tv);
        option1RB = (RadioButton) fragView.findViewById(R.id.radio_option1);
        option2RB = (RadioButton) fragView.findViewById(R.id.radio_option2);
        option3RB = (RadioButton) fragView.findViewById(R.id.radio_option3);
        option4RB = (RadioButton) fragView.findViewById(R.id.radio_option4);
        option5RB = (RadioButton) fragView.findViewById(R.id.radio_option5);
        solutionTV = (TextView) fragView.findViewById(R.id.solutionTV);
        correctOptionTV = (TextView) fragView.findViewById(R.id.correctOptionTV);

        setLayerType(questionTV);
        questionTV.getSettings();

        questionTV.setText(problem.getQuestionText());
        if(!showAnswer) {
            //set the listener for the radio options only if showAnswer is false
            option1RB.setOnClickListener(this);
            option2RB.setOnClickListener(this);
            option3RB.setOnClickListener(this);
            option4RB.setOnClickListener(this);
            // The fifth button is made visible and clickable only when the problem reports exactly
            // five options. With any other count, it keeps the visibility given by the layout and
            // gets no listener.
            if(problem.getNoOfOptions() == 5) {
                option5RB.setVisibility(View.VISIBLE);
                option5RB.setOnClickListener(this);
            }
        }else{

            // Answer mode hides the choice controls and shows the result panel. The solution view
            // is the only element given this listener here, so onClick can only reach its
            // SolutionActivity branch.
            correctOptionTV.setVisibility(View.GONE);
            radioGroup.setVisibility(View.GONE);
            selectOptionTitleTV.setVisibility(View.GONE);
            resultContainer.setVisibility(View.VISIBLE);
            solutionTV.setVisibility(View.VISIBLE);
            solutionTV.setOnClickListener(this);
            String correctOptionText = "Correct Option : " + problem.getCorrectOptions();
            String selectedOptionText;

            if(optionSelected != null){
                selectedOptionText = "Selected Option : "+optionSelected;
                // Exact, case-sensitive comparison: a selection of "b" against a correct value of
                // "b" shows the right icon, while "B" or any other string shows the wrong icon.
                if(optionSelected.equals(problem.getCorrectOptions())){
                    resultIconIV.setImageResource(R.drawable.ic_right);
                }else{
                    resultIconIV.setImageResource(R.drawable.ic_wrong);
                }
            }else{
                // A null selection shows the skipped icon without any comparison.
                selectedOptionText = "Selected Option : NONE";
                resultIconIV.setImageResource(R.drawable.ic_skipped);
            }
            resultOptionSelectedTV.setText(selectedOptionText);

            resultCorrectAnswerTV.setText(correctOptionText);
        }
    }


    /**
     * Maps an option letter "a" to "e" to its button and returns null for any other string. A null
     * argument throws NullPointerException, as any switch on a String does.
     */
    private RadioButton getRadioButton(String option){
        RadioButton correctRB  = null;
        switch(option){
            case "a": correctRB = option1RB;
                break;
            case "b": correctRB = option2RB;
                break;
            case "c": correctRB = option3RB;
                break;
            case "d": correctRB = option4RB;
                break;
            case "e": correctRB = option5RB;
                break;
            default:
                break;
        }
        return correctRB;
    }

    /**
     * Html.fromHtml with a mode flag exists from API 24 (N) onward, so older versions fall back to
     * the single-argument form, whose deprecation warning is suppressed. FROM_HTML_MODE_LEGACY
     * keeps the older parsing behaviour.
     */
    @SuppressWarnings("deprecation")
    private void setHtmlText(RadioButton rb, String text){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            rb.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            rb.setText(Html.fromHtml(text));
        }
    }

    @SuppressLint("NewApi")
    private void setLayerType(KatexView katexView){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
            katexView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            katexView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
    /**
     * setCompoundDrawables does not size the drawable itself, so bounds are first set to its
     * intrinsic size; without them it would draw with empty bounds. The drawable goes in the
     * bottom slot, below the button text. The context field must already have been set by
     * onCreateView.
     */
    private void setRadioButtonDrawable(RadioButton radioButton, int resId){
        Drawable drawable = ContextCompat.getDrawable(context,
                resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        radioButton.setCompoundDrawables(null, null, null, drawable);
    }

    /**
     * Same API-level split as setHtmlText, but it returns the Spanned instead of applying it, so
     * it can be used with any text view.
     */
    @SuppressWarnings("deprecation")
    private Spanned getTextAsSpannable(String text){
        Spanned textAsSpanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textAsSpanned = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            textAsSpanned = Html.fromHtml(text);
        }
        return  textAsSpanned;
    }


    /**
     * The host activity itself must implement the listener. Otherwise attaching fails with a
     * RuntimeException, so a wrong host shows up as soon as the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnProblemFragmentInteractionListener) {
            mListener = (OnProblemFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnProblemFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        // Starts as null, so a click from a view whose id matches no case still reaches the
        // listener, with a null response.
        String response = null;
        switch (view.getId()){
            case R.id.radio_option1: response = "a";
                selectedRB = option1RB;
                break;
            case R.id.radio_option2: response = "b";
                selectedRB = option2RB;
                break;
            case R.id.radio_option3: response = "c";
                selectedRB = option3RB;
                break;
            case R.id.radio_option4: response = "d";
                selectedRB = option4RB;
                break;
            case R.id.radio_option5:
                response = "e";
                selectedRB = option5RB;
                break;
            // Passes the collected hint and steps under the "steps" key and returns early, so the
            // listener is not told about this tap.
            case R.id.solutionTV:
                Intent intent = new Intent(context, SolutionActivity.class);
                intent.putStringArrayListExtra("steps",stepsList);
                context.startActivity(intent);
                return;
        }
        // Reports this fragment's position argument, the problem id, the tapped letter and the
        // correct options. The fragment itself does no scoring in this mode and only remembers the
        // tapped button in selectedRB.
        mListener.onProblemFragmentInteraction(position, problem.getId(), response, problem.getCorrectOptions());
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnProblemFragmentInteractionListener {
        /**
         * position is the index given to newInstance, id is the problem's id, response is the
         * tapped option letter or null, and correctResponse is the problem's correct options
         * string.
         */
        void onProblemFragmentInteraction(int position, int id, String response, String correctResponse);
    }
}
