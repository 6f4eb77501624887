/*
 * Serves as the home screen. onCreate sets the toolbar, makes the activity the click listener of
 * every entry view, and opens the registration dialog on a first login. onClick maps each entry id
 * to the activity it starts. Registration runs from the dialog to registerUser, which checks the
 * fields, pushes a User under "user" and, only after the write succeeds, stores the new key, name
 * and email through PrefUtil and calls setFirstLogin. Empty input or a failed write reopens the
 * dialog, so it keeps coming back until a write succeeds.
 */
package org.syrerex.android.chemistry.practice;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.activity.AboutTeacherActivity;
import org.syrerex.android.chemistry.activity.BatchActivity;
import org.syrerex.android.chemistry.activity.ContactUsActivity;
import org.syrerex.android.chemistry.activity.DoubtActivity;
import org.syrerex.android.chemistry.activity.PracticeActivity;
import org.syrerex.android.chemistry.activity.ResultActivity;
import org.syrerex.android.chemistry.activity.VideoActivity;
import org.syrerex.android.chemistry.model.User;
import org.syrerex.android.chemistry.util.PrefUtil;

/**
 * The launcher. On the first start it asks the user's name and email and registers the user under
 * the "user" node; then each entry opens its section.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Every id here also needs a case in onClick's switch, otherwise the view gets the listener
     * but a tap does nothing; each view must exist in activity_main, or findViewById returns null.
     */
    private static final int[] ENTRY_IDS = {R.id.main_practice_section, R.id.main_quiz, R.id.main_doubts,
            R.id.main_batches, R.id.main_videos, R.id.main_results, R.id.main_about_teacher, R.id.main_contact_us};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        for (int id : ENTRY_IDS)
            findViewById(id).setOnClickListener(this);

        // Checked on every creation, including recreation after a rotation, so the dialog shows
        // again there until PrefUtil reports otherwise.
        if (PrefUtil.isFirstLogin(this))
            showRegisterDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_practice_section:
                startActivity(new Intent(this, PracticeSectionActivity.class));
                break;
            case R.id.main_quiz:
                startActivity(new Intent(this, PracticeActivity.class));
                break;
            case R.id.main_doubts:
                startActivity(new Intent(this, DoubtActivity.class));
                break;
            case R.id.main_batches:
                startActivity(new Intent(this, BatchActivity.class));
                break;
            case R.id.main_videos:
                startActivity(new Intent(this, VideoActivity.class));
                break;
            case R.id.main_results:
                startActivity(new Intent(this, ResultActivity.class));
                break;
            case R.id.main_about_teacher:
                startActivity(new Intent(this, AboutTeacherActivity.class));
                break;
            case R.id.main_contact_us:
                startActivity(new Intent(this, ContactUsActivity.class));
                break;
        }
    }

    private void showRegisterDialog() {
        // Inflated with a null parent because the AlertDialog hosts the view; the root's layout
        // params are ignored as a result.
        View view = getLayoutInflater().inflate(R.layout.dialog_register, null);
        final EditText nameET = (EditText) view.findViewById(R.id.dialog_register_name_et);
        final EditText emailET = (EditText) view.findViewById(R.id.dialog_register_email_et);
        // setCancelable(false) blocks back presses and outside taps, leaving Register as the only
        // way out; a fresh dialog is built for each try because the positive button dismisses the
        // old one.
        new AlertDialog.Builder(this)
                .setTitle("Welcome! Please tell us who you are")
                .setView(view)
                .setCancelable(false)
                .setPositiveButton("Register", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Values are trimmed first, so a name of only spaces becomes "" and fails
                        // the emptiness check.
                        registerUser(nameET.getText().toString().trim(), emailET.getText().toString().trim());
                    }
                })
                .show();
    }

    /*
        Pushes the user to the "user" node and keeps its key, name and email
     */
    private void registerUser(final String name, final String emailId) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(emailId)) {
            Toast.makeText(this, "Please enter your name and email!", Toast.LENGTH_SHORT).show();
            showRegisterDialog();
            return;
        }
        User user = new User();
        user.setName(name);
        user.setEmailId(emailId);
        // push() creates a new unique child key on the client before any network call, so getKey()
        // is usable in the success listener; each attempt gets a new key.
        final DatabaseReference userDbRef = FirebaseDatabase.getInstance().getReference().child("user").push();
        userDbRef.setValue(user)
                .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Local state is written only after the database accepted the user, so the
                        // stored key names a node that was written.
                        PrefUtil.setUserFbKey(MainActivity.this, userDbRef.getKey());
                        PrefUtil.setUserName(MainActivity.this, name);
                        PrefUtil.setUserEmailId(MainActivity.this, emailId);
                        PrefUtil.setFirstLogin(MainActivity.this);
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(MainActivity.this, "Registration Failed! Please check your internet connection.", Toast.LENGTH_LONG).show();
                        // Reopens the dialog for another try, and the next try pushes under a new
                        // key.
                        showRegisterDialog();
                    }
                });
    }
}
