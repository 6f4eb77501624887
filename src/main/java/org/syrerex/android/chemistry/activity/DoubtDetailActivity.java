/*
 * Shows one doubt, passed in the starting intent under the key "doubt", along with its answer
 * state. onCreate reads the Doubt, finds the views in initVariables and then fills them in
 * setValueToViews, so the views must be found before any value is set. The user picture and the
 * teacher picture are drawn as circles by Glide targets that wrap the loaded bitmap in a circular
 * drawable. Tapping the doubt picture or the reply picture opens FullImageActivity with that
 * picture's URL.
 */
package org.syrerex.android.chemistry.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.model.Doubt;
import org.syrerex.android.chemistry.util.PrefUtil;

public class DoubtDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Deserialized from the intent extra "doubt". Every view fill and click reads it, so onCreate
     * must set it before setValueToViews runs.
     */
    private Doubt doubt;

    private TextView doubtText, replyText;

    private ImageView doubtImage, replyImage, userImage, teacherImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doubt_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        doubt = (Doubt) getIntent().getSerializableExtra("doubt");

        initVariables();

        setValueToViews();
    }

    private void initVariables() {
        doubtText = (TextView) findViewById(R.id.activity_doubt_detail_doubt_text);
        replyText = (TextView) findViewById(R.id.activity_doubt_detail_reply_text);
        doubtImage = (ImageView) findViewById(R.id.activity_doubt_detail_doubt_image);
        replyImage = (ImageView) findViewById(R.id.activity_doubt_detail_reply_image);
        userImage = (ImageView) findViewById(R.id.activity_doubt_detail_user_image);
        teacherImage = (ImageView) findViewById(R.id.activity_doubt_detail_teacher_image);
        // Both pictures route to onClick, which tells them apart by view id.
        doubtImage.setOnClickListener(this);
        replyImage.setOnClickListener(this);
    }

    private void setValueToViews() {

        // A stored URL is loaded and cropped into a circle by a custom target that wraps the
        // bitmap in a circular drawable instead of setting it directly. Without a URL, the bundled
        // placeholder is circled the same way.
        if (PrefUtil.getUserImageUrl(this) != null) {
            Glide.with(this).load(PrefUtil.getUserImageUrl(this)).asBitmap().centerCrop()
                    .into(new BitmapImageViewTarget(userImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            userImage.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } else {
            setCircularImage(R.drawable.add_user, userImage);
        }

        // A doubt without an attached picture hides the image view completely, so it takes no
        // layout space and cannot be tapped.
        if (doubt.getDoubtResourceUrl() == null) {
            doubtImage.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(doubt.getDoubtResourceUrl()).fitCenter().into(doubtImage);
        }
        doubtText.setText(doubt.getDoubtText());

        // There are three reply states. An unsolved doubt shows a large accent-colored default
        // message with no teacher or reply picture. A solved doubt with an appointment shows the
        // appointment message followed by the appointment value. Any other doubt shows the
        // teacher's reply text and, when present, its picture.
        if (!doubt.isSolved()) {
            replyImage.setVisibility(View.GONE);
            teacherImage.setVisibility(View.GONE);

            // Below API 23 the context-taking setTextAppearance and the theme-less getColor are
            // used; from API 23 on, the newer overloads are used instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                replyText.setTextAppearance(this, android.R.style.TextAppearance_Large);
                replyText.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                replyText.setTextAppearance(android.R.style.TextAppearance_Large);
                replyText.setTextColor(getResources().getColor(R.color.colorAccent, null));
            }

            String defaultDoubtReply = getResources().getString(R.string.doubt_default);
            setHtmlText(replyText, defaultDoubtReply);
        } else if (doubt.getAppointmentDateTime() != null) {

            replyImage.setVisibility(View.GONE);

            setCircularImage(R.drawable.teacher, teacherImage);
            String reply = getResources().getString(R.string.doubt_appointment);
            // Two newlines put a blank line between the message and the appointment, and
            // setHtmlText turns them into two <br> tags.
            reply = reply + "\n\n" + doubt.getAppointmentDateTime();
            setHtmlText(replyText, reply);

        } else {
            setCircularImage(R.drawable.teacher, teacherImage);
            setHtmlText(replyText, doubt.getReplyText());
            if (doubt.getReplyResourceUrl() != null) {
                Glide.with(this).load(doubt.getReplyResourceUrl()).fitCenter().into(replyImage);
            } else {
                replyImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Newlines are replaced before parsing because HTML rendering collapses raw line breaks into
     * spaces. For example, "A\n\nB" becomes "A<br><br>B" and shows as two lines with a gap. From
     * API 24 the legacy flag is passed explicitly.
     */
    private void setHtmlText(TextView textView, String text) {
        text = text.replace("\n", "<br>");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        else
            textView.setText(Html.fromHtml(text));
    }

    /**
     * Loads a drawable resource as a bitmap, center-crops it to the view and hands the bitmap to a
     * RoundedBitmapDrawable marked circular, so the image shows as a circle.
     */
    private void setCircularImage(int imgId, final ImageView imageView) {
        Glide.with(this).load(imgId).asBitmap().centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each branch passes that picture's own URL under "urlToHit". Each picture view is
        // visible, and so tappable, only when its URL is non-null.
        if (v.getId() == doubtImage.getId()) {
            Intent intent = new Intent(this, FullImageActivity.class);
            intent.putExtra("urlToHit", doubt.getDoubtResourceUrl());
            startActivity(intent);
        } else if (v.getId() == replyImage.getId()) {
            Intent intent = new Intent(this, FullImageActivity.class);
            intent.putExtra("urlToHit", doubt.getReplyResourceUrl());
            startActivity(intent);
        }
    }

}
