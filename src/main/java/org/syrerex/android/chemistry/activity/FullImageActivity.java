/*
 * Loads one image URL from the intent with Glide into a single ImageView.
 */
package org.syrerex.android.chemistry.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.syrerex.android.chemistry.R;

/**
 * Shows the image at the "urlToHit" extra over the whole screen.
 */
public class FullImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);

        ImageView imageView = (ImageView) findViewById(R.id.activity_full_image_iv);
        // fitCenter scales the whole image down or up to fit inside the view without cropping it.
        Glide.with(this)
                .load(getIntent().getStringExtra("urlToHit"))
                .fitCenter()
                .into(imageView);
    }
}
