/*
 * Shows one question feed that arrives as a Serializable argument. newInstance packs the Feed into
 * the argument Bundle, onCreate reads it back, and onCreateView fills the title, question and date
 * views from it, rendering title and question as HTML through setHtmlText. Tapping the
 * all-comments view starts CommentActivity with the feed's database key and title. onAttach
 * requires the host activity to implement the listener interface, and onDetach drops the
 * reference.
 */
package org.syrerex.android.chemistry.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.activity.CommentActivity;
import org.syrerex.android.chemistry.model.Feed;
import org.syrerex.android.chemistry.util.TimeUtil;

/**
 * A question feed: its title, question text and date, and a link to its comments. Activities
 * containing this fragment must implement {@link OnQuesFeedFragmentInteractionListener}.
 */
public class QuesFeedFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the Feed and onCreate reads it back.
     */
    private static final String ARG_FEED = "feed";

    private OnQuesFeedFragmentInteractionListener mListener;

    // Parameters
    private Feed feed;

    // Views
    private TextView titleTextView;
    private TextView quesTextView;
    private TextView dateTextView;
    private TextView allComments;

    public QuesFeedFragment() {
        // Required empty public constructor
    }

    /**
     * Passes the Feed through arguments instead of a constructor, so the Feed comes back when the
     * system recreates the fragment through the empty constructor.
     */
    public static QuesFeedFragment newInstance(Feed feed) {
        QuesFeedFragment fragment = new QuesFeedFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEED, feed);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Runs before onCreateView, which reads feed on its first line of content, so the
            // arguments must carry a Feed.
            feed = (Feed) getArguments().getSerializable(ARG_FEED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_ques_feed, container, false);

        titleTextView = (TextView) fragView.findViewById(R.id.frag_ques_feed_title);
        quesTextView = (TextView) fragView.findViewById(R.id.frag_ques_feed_text);
        dateTextView = (TextView) fragView.findViewById(R.id.frag_ques_feed_date);
        allComments = (TextView) fragView.findViewById(R.id.all_comments_tv);

        // A feed without a title shows the string form of its feed type instead, which also goes
        // through HTML parsing.
        if (feed.getTitle() == null) setHtmlText(titleTextView, feed.getFeedType().toString());
        else setHtmlText(titleTextView, feed.getTitle());
        setHtmlText(quesTextView, feed.getText());
        // Shows the day number, a space, then the month name TimeUtil gives for the stored month
        // number; the year is not shown.
        dateTextView.setText(feed.getDay() + " " + TimeUtil.getMonthName(feed.getMonth()));
        allComments.setOnClickListener(this);

        return fragView;
    }

    private void setHtmlText(TextView textView, String text) {
        // From Android N on, fromHtml takes a flags argument, and FROM_HTML_MODE_LEGACY keeps the
        // older parsing; older releases only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(text));
        }
    }

    @Override
    public void onClick(View v) {
        // CommentActivity gets the feed's node key under FIREBASE_ID; TITLE carries the raw title,
        // which is null for an untitled feed even though the header showed the type.
        if (v.getId() == allComments.getId()) {
            Intent intent = new Intent(getContext(), CommentActivity.class);
            intent.putExtra("FIREBASE_ID", feed.getFeedFireId());
            intent.putExtra("TITLE", feed.getTitle());
            startActivity(intent);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here makes a host without the interface fail as soon as it attaches, not at the
        // first callback.
        if (context instanceof OnQuesFeedFragmentInteractionListener) {
            mListener = (OnQuesFeedFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnQuesFeedFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnQuesFeedFragmentInteractionListener {
        void onQuesFeedFragmentInteraction(Uri uri);
    }
}
