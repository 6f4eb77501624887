/*
 * A dialog titled "Comment" with a text box and a post button that sends the typed text to the
 * host activity. A title can be given through newInstance and is read in onCreate, but the title
 * view is hidden when the layout is built. The host must implement
 * OnCommentDialogFragmentInteractionListener, or onAttach throws.
 */
package org.syrerex.android.chemistry.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.syrerex.android.chemistry.R;

public class CommentDialogFragment extends DialogFragment {

    /**
     * Bundle key that newInstance writes and onCreate reads.
     */
    private static final String ARG_TITLE = "title";

    private String title;

    private OnCommentDialogFragmentInteractionListener mListener;

    public CommentDialogFragment() {
        // Required empty public constructor
    }

    public static CommentDialogFragment newInstance(String title) {
        CommentDialogFragment fragment = new CommentDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog's own title bar shows the fixed text "Comment".
        getDialog().setTitle("Comment");
        // Inflate the layout for this fragment
        View fragView = inflater.inflate(R.layout.fragment_comment_dialog, container, false);
        // Declared final so the click listener below can read it.
        final EditText commentET = (EditText) fragView.findViewById(R.id.frag_comment_dialog_et);
        TextView postTV = (TextView)fragView.findViewById(R.id.frag_comment_dialog_post_tv);
        TextView titleTV = (TextView) fragView.findViewById(R.id.frag_comment_dialog_title_tv);
        titleTV.setVisibility(View.GONE);

        postTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, without trimming, so a comment of only spaces reaches
                // the host unchanged.
                mListener.onCommentDialogFragmentInteraction(commentET.getText().toString());
            }
        });
        return fragView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface gets a RuntimeException naming it.
        if (context instanceof OnCommentDialogFragmentInteractionListener) {
            mListener = (OnCommentDialogFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCommentDialogFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to an activity it has left.
        mListener = null;
    }

    public interface OnCommentDialogFragmentInteractionListener {
        void onCommentDialogFragmentInteraction(String comment);
    }
}
