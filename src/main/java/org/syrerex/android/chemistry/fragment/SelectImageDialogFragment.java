/*
 * Shows a dialog with the student's current photo, or the add_user placeholder when no URL was
 * given, and a select button. The photo URL comes through newInstance's argument Bundle, is read
 * in onCreate and loaded by Glide in onCreateView. Tapping select opens a chooser for local
 * images, and onActivityResult hands the picked Uri, or null, to the host activity, which onAttach
 * requires to implement the listener interface.
 */
package org.syrerex.android.chemistry.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.syrerex.android.chemistry.R;

/**
 * Dialog showing the student's photo. Select opens an image picker and the picked image's Uri,
 * or null when nothing was picked, goes to the hosting activity.
 */
public class SelectImageDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String ARG_IMG_URL = "imgUrl";
    /**
     * Request code that ties the chooser's result back to this dialog; results with any other code
     * are ignored in onActivityResult.
     */
    private static final int RC_PHOTO_PICKER = 2;

    private OnSelectImageFragmentInteractionListener mListener;

    // Views
    private ImageView studImageIV;
    private TextView selectTV;

    // Parameters
    private String imgUrl;

    public SelectImageDialogFragment() {
        // Required empty public constructor
    }

    public static SelectImageDialogFragment newInstance(String imgUrl) {
        SelectImageDialogFragment fragment = new SelectImageDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMG_URL, imgUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imgUrl = getArguments().getString(ARG_IMG_URL);
        }
        // Set in onCreate, before the dialog is built, so the Holo light dialog theme applies to
        // it.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_select_image_dialog, container, false);

        studImageIV = (ImageView) fragView.findViewById(R.id.frag_select_image_iv);
        selectTV = (TextView) fragView.findViewById(R.id.frag_select_image_tv);
        selectTV.setOnClickListener(this);

        // The no-title feature has to be requested before the dialog's content is set, which
        // DialogFragment does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Without a saved photo the add_user placeholder shows.
        if (imgUrl != null) {
            // centerCrop fills the image view and crops the overflow of a photo whose aspect ratio
            // differs.
            Glide.with(this).load(imgUrl).centerCrop().into(studImageIV);
        } else {
            Glide.with(this).load(R.drawable.add_user).centerCrop().into(studImageIV);
        }

        return fragView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == selectTV.getId()) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // EXTRA_LOCAL_ONLY asks the picker for images already on the device rather than ones
            // that need a download.
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            // Started from the fragment rather than the activity, so the result is routed to this
            // fragment's onActivityResult.
            startActivityForResult(Intent.createChooser(intent, "Complete action using"), RC_PHOTO_PICKER);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_PHOTO_PICKER) {
            // A cancelled pick, a non-OK result or a null result Intent all become a null Uri, so
            // the host callback must handle null.
            Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            mListener.onSelectImageFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here makes a host without the interface fail as soon as it attaches, not when a
        // photo is picked.
        if (context instanceof OnSelectImageFragmentInteractionListener) {
            mListener = (OnSelectImageFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSelectImageFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnSelectImageFragmentInteractionListener {
        void onSelectImageFragmentInteraction(Uri uri);
    }
}
