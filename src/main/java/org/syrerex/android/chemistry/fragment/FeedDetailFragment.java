/*
 * Shows one feed post in full: an image area chosen by the post's format, a date line, a heading,
 * and body text parsed as HTML. Tapping leads to a full-screen image, an outside viewer for PDFs,
 * or the comment screen. The Feed arrives as a Serializable argument, is read back in onCreate,
 * and then drives setViewByFeedFormat from onCreateView, so it has to be set before the view is
 * built. The host activity must implement OnFragmentInteractionListener, or attaching throws.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.activity.CommentActivity;
import org.syrerex.android.chemistry.activity.FullImageActivity;
import org.syrerex.android.chemistry.model.Feed;
import org.syrerex.android.chemistry.util.TimeUtil;

/**
 * Activities containing this fragment must implement
 * {@link OnFragmentInteractionListener}.
 * Use the {@link FeedDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FeedDetailFragment extends Fragment implements View.OnClickListener{

    private static final String ARG_FEED = "feed";


    private OnFragmentInteractionListener mListener;

    // Parameters
    private Feed feed;

    // Views
    private ImageView feedImage;
    private ImageView pdfImage;
    private TextView textTextView;
    private TextView typeTextView;
    private TextView dateTextView;
    private TextView allComments;

    /**
     * Taken from the inflater in onCreateView; used for Glide and for starting activities.
     */
    private Context context;

    public FeedDetailFragment() {
        // Required empty public constructor
    }

    /**
     * putSerializable requires Feed to implement Serializable.
     */
    public static FeedDetailFragment newInstance(Feed feed) {
        FeedDetailFragment fragment = new FeedDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEED, feed);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            feed = (Feed) getArguments().getSerializable(ARG_FEED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragView = inflater.inflate(R.layout.fragment_feed_detail, container, false);

        context = inflater.getContext();

        feedImage = (ImageView) fragView.findViewById(R.id.frag_feed_detail_iv);
        pdfImage = (ImageView) fragView.findViewById(R.id.frag_feed_detail_pdf_image);
        textTextView = (TextView) fragView.findViewById(R.id.frag_feed_detail_text);
        typeTextView = (TextView) fragView.findViewById(R.id.frag_feed_detail_type);
        dateTextView = (TextView) fragView.findViewById(R.id.frag_feed_detail_date);
        allComments = (TextView) fragView.findViewById(R.id.all_comments_tv);

        setViewByFeedFormat();



        return fragView;
    }


    /**
     * The format decides what the image area shows and which views take clicks. Image loads the
     * resource URL into feedImage and makes it clickable. Pdf shows the PDF icon over a tinted
     * block and makes the icon clickable. Text shows a fixed banner and sets no image listeners.
     * Other formats leave the image area as it is in the layout. In every case the date, heading
     * and text are filled in afterwards.
     */
    private void setViewByFeedFormat(){
        switch (feed.getFeedFormat()) {
            case Image:
                pdfImage.setVisibility(View.GONE);

                // The placeholder shows until the image loads, then the image fades in.
                Glide.with(context)
                        .load(feed.getResourceUrl())
                        .fitCenter()
                        .placeholder(R.drawable.image_placeholder)
                        .animate(android.R.anim.fade_in)
                        .into(feedImage);

                feedImage.setOnClickListener(this);
                break;
            case Pdf:
                pdfImage.setVisibility(View.VISIBLE);
                feedImage.setBackgroundResource(R.drawable.bluish_block_layer);
                pdfImage.setOnClickListener(this);
                setCommonFeedDetails();
                break;
            case Text:
                pdfImage.setVisibility(View.GONE);
                Glide.with(context)
                        .load(R.drawable.info_banner)
                        .fitCenter()
                        .animate(android.R.anim.fade_in)
                        .into(feedImage);
                break;
            default:
                break;
        }
        setCommonFeedDetails();
    }

    private void setCommonFeedDetails(){
        // Built from the day, its suffix and the month name from TimeUtil; for example, day 22
        // gives "22nd " followed by the month name.
        String date = feed.getDay() +  getSuffix(feed.getDay()) +
                TimeUtil.getCurrentMonthName(feed.getMonth());
        dateTextView.setText(date);

        // With no title, the heading falls back to the name of the feed type.
        if(feed.getTitle() == null)
            setHtmlText(typeTextView, feed.getFeedType().toString());
        else setHtmlText(typeTextView, feed.getTitle());

        setHtmlText(textTextView, feed.getText());
        allComments.setOnClickListener(this);
    }

    // Helper method to set Html text
    private void setHtmlText(TextView textView, String text){
        // Build Text
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // From Android N on, the two-argument fromHtml is used with FROM_HTML_MODE_LEGACY,
            // which parses like the one-argument call used on older versions.
            textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(text));
        }
    }


    // Helper method to get Suffix for date
    private String getSuffix(int date){
        // Picks the English ordinal suffix: 1, 21 and 31 get "st"; 2 and 22 get "nd"; 3 and 23 get
        // "rd"; every other day, including 11, 12 and 13, gets "th". The trailing space separates
        // it from the month name, so 12 becomes "12th ".
        String suffix = "th";

        if(date == 1 || date == 21 || date == 31){
            suffix = "st";
        } else if(date == 2 || date == 22){
            suffix = "nd";
        } else if(date == 3 || date == 23){
            suffix = "rd";
        }
        return suffix + " ";
    }

    private boolean isImageHorizontal(){
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

    @Override
    public void onClick(View v) {
        // Clicked views are told apart by id, and only views that were given this listener reach
        // here.
        if(v.getId() == feedImage.getId()){
            Intent intent = new Intent(context, FullImageActivity.class);
            intent.putExtra("urlToHit", feed.getResourceUrl());
            context.startActivity(intent);
        } else if(v.getId() == pdfImage.getId()){
            // ACTION_VIEW hands the PDF URL to any app that can open it; resolveActivity checks
            // that one exists, so with no such app the tap does nothing instead of throwing.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(feed.getResourceUrl()));
            if(intent.resolveActivity(context.getPackageManager()) != null)
                context.startActivity(intent);
        } else if(v.getId() == allComments.getId()){
            // The comment screen gets the feed's key under "FIREBASE_ID" and its title under
            // "TITLE".
            Intent intent = new Intent(context, CommentActivity.class);
            intent.putExtra("FIREBASE_ID", feed.getFeedFireId());
            intent.putExtra("TITLE", feed.getTitle());
            context.startActivity(intent);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
