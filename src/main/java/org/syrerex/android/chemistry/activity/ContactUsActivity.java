/*
 * Shows the institute's contact details from the "institute" database node and offers call and
 * email actions. initVariables wires the click handling, finds the views and loads a fixed
 * drawable into the logo as a circle. attachInstituteEventListener keeps a value listener on the
 * node, so each update rewrites the name, address, phone and email views. onClick uses the phone
 * and email from the latest snapshot, or string resources until a snapshot has arrived, and starts
 * a dialer or mail app only if one can handle the intent. onDestroy removes the listener.
 */
package org.syrerex.android.chemistry.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.model.Institute;

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView logoIV;
    private TextView nameTV, addressTV, phoneTV, emailTV;
    private Institute institute;
    private LinearLayout callOption, mailOption;

    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference instituteDbRef;
    private ValueEventListener instituteEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        initVariables();
        attachInstituteEventListener();
    }

    private void initVariables() {
        callOption = (LinearLayout) findViewById(R.id.activity_contact_us_call);
        mailOption = (LinearLayout) findViewById(R.id.activity_contact_us_mail);
        // Both rows share this activity as their click listener. onClick tells them apart by view
        // id.
        callOption.setOnClickListener(this);
        mailOption.setOnClickListener(this);

        firebaseDatabase = FirebaseDatabase.getInstance();
        instituteDbRef = firebaseDatabase.getReference().child("institute");

        logoIV = (ImageView) findViewById(R.id.activity_contact_us_logo);
        nameTV = (TextView) findViewById(R.id.activity_contact_us_name);
        addressTV = (TextView) findViewById(R.id.activity_contact_us_address);
        phoneTV = (TextView) findViewById(R.id.activity_contact_us_phone);
        emailTV = (TextView) findViewById(R.id.activity_contact_us_email);

        // Glide decodes a bundled drawable as a bitmap, showing the placeholder until it is ready.
        // setResource is overridden so the bitmap is wrapped in a circular RoundedBitmapDrawable
        // instead of being set as is.
        Glide.with(this)
                .load(R.drawable.teacher)
                .asBitmap()
                .placeholder(R.drawable.insta_quiz_logo)
                .centerCrop()
                .into(new BitmapImageViewTarget(logoIV) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        logoIV.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    private void attachInstituteEventListener(){
        // The null check stops a second value listener from being attached to the same node.
        if (instituteEventListener == null){
            instituteEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The parsed Institute is kept in a field for onClick. A snapshot that maps to
                    // null leaves the current views and the field's fallback behaviour as they
                    // are.
                    institute = dataSnapshot.getValue(Institute.class);
                    if (institute != null){
                        nameTV.setText(institute.getName());
                        addressTV.setText(institute.getAddress());
                        // A null or empty phone hides the whole call row. Otherwise the number is
                        // shown with a "+91" prefix, so a stored "12345" is displayed as
                        // "+9112345".
                        if (TextUtils.isEmpty(institute.getPhone())){
                            callOption.setVisibility(View.GONE);
                        } else {
                            callOption.setVisibility(View.VISIBLE);
                            String phoneNum = "+91" + institute.getPhone();
                            phoneTV.setText(phoneNum);
                        }
                        emailTV.setText(institute.getEmail());
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
            instituteDbRef.addValueEventListener(instituteEventListener);
        }
    }

    private void detachInstituteEventListener(){
        if (instituteEventListener != null){
            instituteDbRef.removeEventListener(instituteEventListener);
            instituteEventListener = null;
        }
    }

    @Override
    protected void onDestroy() {
        detachInstituteEventListener();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        String phone, email;
        // Until the first snapshot arrives, institute is null and the contact values come from
        // string resources.
        if (institute != null){
            phone = institute.getPhone();
            email = institute.getEmail();
        } else {
            phone = getResources().getString(R.string.phone_number);
            email = getResources().getString(R.string.email_id);
        }
        if (v.getId() == callOption.getId()){
            // make call
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The dial URI uses the phone value exactly as stored or read from resources. The
            // "+91" prefix appears only in the displayed text.
            intent.setData(Uri.parse("tel:" + phone));

            // The intent is started only if some installed app resolves it, so a device with no
            // dialer simply ignores the tap.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } else if(v.getId() == mailOption.getId()){
            // send mail
            String[] mailTo = {email};
            // SENDTO with a bare mailto: URI carries the recipient in the EXTRA_EMAIL array and a
            // fixed subject line.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:")); // only email apps should handle this
            intent.putExtra(Intent.EXTRA_EMAIL, mailTo);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Query From App");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }
}
