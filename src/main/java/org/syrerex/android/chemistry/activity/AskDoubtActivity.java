/*
 * Lets a user write a doubt (chapter, topic, text and an optional image) and saves it as a new
 * record under "doubts" in Firebase Realtime Database. Tapping the chapter row fetches chapters
 * with a Volley request and shows their names in a SelectInputDialogFragment, whose callback sets
 * selectedChapter by index. A value listener on the user's own record keeps myDoubtCount current
 * and disables submit once the count passes the user's limit. On submit, any chosen image is first
 * uploaded to Firebase Storage under "doubt_files" and its download URL is set on the Doubt.
 * uploadDoubt then pushes the record and stores the count plus one. The listener is attached in
 * onCreate and removed in onDestroy.
 */
package org.syrerex.android.chemistry.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.syrerex.android.chemistry.App;
import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.fragment.SelectInputDialogFragment;
import org.syrerex.android.chemistry.model.Chapter;
import org.syrerex.android.chemistry.model.Doubt;
import org.syrerex.android.chemistry.model.User;
import org.syrerex.android.chemistry.util.MethodUtils;
import org.syrerex.android.chemistry.util.PrefUtil;
import org.syrerex.android.chemistry.util.TimeUtil;
import org.json.JSONArray;

/**
 * Acts as the click listener for the chapter row and the submit text, and as the dialog's
 * listener, so both the taps and the chapter choice come back to this activity.
 */
public class AskDoubtActivity extends AppCompatActivity
        implements View.OnClickListener, SelectInputDialogFragment.OnSelectInputFragmentInteractionListener {

    /**
     * Request code that onActivityResult checks to recognise the picker's answer.
     */
    private static final int RC_PHOTO_PICKER = 2;
    /**
     * Request code for the storage permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 11;

    private LinearLayout selectChapterContainer;
    private EditText topicET;
    private EditText textET;
    private ImageView selectedImage;
    /**
     * Null while no image is chosen; when set, submit uploads the image before writing the doubt.
     */
    private Uri selectedImageUri;
    private ProgressDialog pDialog;
    private ProgressDialog progressDialog;
    private Context context;
    private TextView selectedChapterTV;
    private SelectInputDialogFragment selectInputDialogFragment;
    /**
     * Filled by getChaptersFromUrl; positions match the order of names given to the dialog, so a
     * dialog index maps straight to a Chapter.
     */
    private List<Chapter> chapterList;
    /**
     * Stays null until a chapter is picked, and submit is refused while it is null.
     */
    private Chapter selectedChapter;
    private TextView submitTV;
    private ImageView selectImageIcon;
    private ImageView crossImage;

    /**
     * Kept so detach removes the same instance; null means no listener is attached.
     */
    private ValueEventListener myUserEventListener;
    private FirebaseStorage mFirebaseStorage;
    private StorageReference mFileStorageReference;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference doubtDbRef;
    private DatabaseReference myUserDbRef;
    private String myUserFbKey;
    private String batchName;

    /**
     * Mirrors the user's doubtAskedCount from the listener; after a successful submit the stored
     * count becomes this value plus one.
     */
    private int myDoubtCount;
    private boolean isRegistered;
    private boolean isLimitExceeded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_doubt);
        setToolbar();
        initVariables();
        // On recreation the dialog may still be showing, so both the list it indexes into and the
        // fragment reference are restored.
        if(savedInstanceState != null){
            // A recreated screen gets back the chapter dialog, which answers with an index into
            // this list.
            chapterList = (List<Chapter>) savedInstanceState.getSerializable("chapterList");
            selectInputDialogFragment = (SelectInputDialogFragment) getSupportFragmentManager().findFragmentByTag("inputDialog");
        }
        // batchName and isRegistered are set only when the launching intent carries "batchName";
        // otherwise batchName stays null and isRegistered false, and both are copied into each
        // Doubt.
        if(getIntent().hasExtra("batchName")){
            batchName = getIntent().getStringExtra("batchName");
            isRegistered = true;
        }
        // Must come after initVariables, because the listener uses myUserDbRef and submitTV, which
        // are created there.
        attachMyUserEventListener();
    }

    private void setToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void initVariables() {
        context = this;
        chapterList = new ArrayList<>();
        selectChapterContainer = (LinearLayout) findViewById(R.id.ask_doubt_select_chapter_container);
        selectedChapterTV = (TextView) findViewById(R.id.activity_ask_doubt_selected_chapter);
        selectChapterContainer.setOnClickListener(this);
        topicET = (EditText) findViewById(R.id.ask_doubt_topic_et);
        textET = (EditText) findViewById(R.id.activity_ask_doubt_edit_text);
        selectedImage = (ImageView) findViewById(R.id.activity_ask_doubt_selected_image);
        crossImage = (ImageView) findViewById(R.id.activity_ask_doubt_cross_image);
        selectImageIcon = (ImageView) findViewById(R.id.activity_ask_doubt_select_image);
        submitTV = (TextView) findViewById(R.id.activity_ask_doubt_submit_tv);
        submitTV.setOnClickListener(this);
        mFirebaseStorage = FirebaseStorage.getInstance();
        mFileStorageReference = mFirebaseStorage.getReference().child("doubt_files");
        firebaseDatabase = FirebaseDatabase.getInstance();
        doubtDbRef = firebaseDatabase.getReference().child("doubts");
        myUserFbKey = PrefUtil.getUserFbKey(this);
        // Points at user/<key>, the record that the listener reads and that the count increment
        // writes.
        myUserDbRef = firebaseDatabase.getReference().child("user").child(myUserFbKey);
        // One dialog shared by the image upload and the database write; every success and failure
        // path dismisses it.
        progressDialog = new ProgressDialog(this);
    }

    private void attachMyUserEventListener(){
        // The null check stops a second listener from being added. A value listener fires once
        // with the current data and again on every change.
        if(myUserEventListener == null){
            myUserEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    User user = dataSnapshot.getValue(User.class);
                    if(user != null){
                        myDoubtCount = user.getDoubtAskedCount();
                        // Strictly greater: with a count of 6 and a limit of 5 submit is disabled,
                        // while a count of 5 against a limit of 5 still allows a submit.
                        if(myDoubtCount > user.getDoubtLimit()){
                            Toast.makeText(AskDoubtActivity.this,
                                    "Doubt Asking Limit Exceeded, Please Try Later!", Toast.LENGTH_LONG).show();
                            // This stops taps from reaching onClick, and nothing shown here makes
                            // the view clickable again while this activity lives.
                            submitTV.setClickable(false);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            };
            myUserDbRef.addValueEventListener(myUserEventListener);
        }
    }


    private void detachMyUserEventListener(){
        if(myUserEventListener != null){
            // Resetting the field to null afterwards lets attachMyUserEventListener attach again
            // later.
            myUserDbRef.removeEventListener(myUserEventListener);
            myUserEventListener = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast holds because chapterList is always an ArrayList, whether it comes from
        // initVariables or from Jackson's ArrayList TypeReference.
        outState.putSerializable("chapterList", (Serializable) chapterList);
    }

    @Override
    protected void onDestroy() {
        // Removing the listener first stops Firebase callbacks from reaching a destroyed
        // activity's views.
        detachMyUserEventListener();
        super.onDestroy();
    }

    /*
        Requests Perm on Click
         */
    public void onClickAddDoubtImage(View view) {
        // checks whether permissions is already granted or not
        if( isStoragePermissionGranted()){
            // When permission is missing, the check has already launched the prompt, and the
            // picker opens later from onRequestPermissionsResult.
            selectImageIntent();
        }
    }

    /*
        Opens Image Intent
     */
    public void selectImageIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // EXTRA_LOCAL_ONLY limits the chooser to content already on the device.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startActivityForResult(Intent.createChooser(intent, "Complete action using"), RC_PHOTO_PICKER);
    }

    /*
            Checks Perm Granted or Not
         */
    public boolean isStoragePermissionGranted() {
        String TAG = "StoragePermission";
        // Runtime prompts exist only from API 23; older versions grant the permission at install
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
                return true;
            } else {

                Log.v(TAG,"Permission is revoked");
                // Returns false right away because the user's answer arrives asynchronously in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, open the image picker
                    selectImageIntent();

                } else {

                    // permission denied
                    Toast.makeText(this, "Need Permission to READ_EXTERNAL_STORAGE for DOUBT SECTION ",
                            Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Clearing the Uri makes the next submit skip the storage upload entirely.
     */
    public void onClickRemovePic(View view){
        selectedImageUri = null;
        selectedImage.setVisibility(View.GONE);
        crossImage.setVisibility(View.GONE);
        selectImageIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // A cancelled picker fails this check and leaves any earlier selection untouched.
        if(requestCode == RC_PHOTO_PICKER && resultCode == RESULT_OK){
            selectedImageUri = data.getData();
            Log.d("SelectedImageURI ", selectedImageUri.toString());
            selectedImage.setVisibility(View.VISIBLE);
            crossImage.setVisibility(View.VISIBLE);
            selectImageIcon.setVisibility(View.GONE);
            selectedImage.setImageURI(selectedImageUri);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id; any other view that uses this listener is ignored.
        if(v.getId() == selectChapterContainer.getId()){
            // Get Chapter List
            getChaptersFromUrl("http://api.example/etutor/api/getChaptersWithNoOfQuestions.php?subjectId=2");

        }else if(v.getId() == submitTV.getId()){
            // Upload the Doubt to Firebase
            final String doubtText = textET.getText().toString().trim();
            String topic = topicET.getText().toString().trim();

            // Checks run in a fixed order, chapter then text; topic may be empty and is saved as
            // an empty string.
            if(selectedChapter == null){
                Toast.makeText(AskDoubtActivity.this, "Please select chapter!", Toast.LENGTH_SHORT).show();
            }else if(TextUtils.isEmpty(doubtText)){
                Toast.makeText(AskDoubtActivity.this, "Please write few words about your doubt!", Toast.LENGTH_SHORT).show();
            }else{
                progressDialog.setMessage("Uploading...");
                progressDialog.show();
                final Doubt doubt = new Doubt();
                doubt.setUsername(PrefUtil.getUserName(this));
                doubt.setUserEmailId(PrefUtil.getUserEmailId(this));
                doubt.setSubject(getResources().getString(R.string.app_subject));
                doubt.setChapter(selectedChapter.getName());
                doubt.setTopic(topic);
                doubt.setRegistered(isRegistered);
                doubt.setBatchName(batchName);
                doubt.setAskedDateTime(TimeUtil.getCurrentDateTime());
                // askedMonthYear has the form "<month name>-<year>"; emailMonthYear puts the email
                // and a dash in front of the same two parts.
                doubt.setAskedMonthYear(TimeUtil.getCurrentMonthName() + "-" + TimeUtil.getCurrentYear());
                doubt.setEmailMonthYear(PrefUtil.getUserEmailId(this)+"-"+TimeUtil.getCurrentMonthName()+"-"+TimeUtil.getCurrentYear());
                doubt.setDoubtText(doubtText);

                if(selectedImageUri != null){
                    // The current date-time is appended to the file's last path segment, so
                    // picking the same file again at a different time gives a new storage name.
                    final StorageReference storageRef = mFileStorageReference.child(selectedImageUri.getLastPathSegment()+"-"+ TimeUtil.getCurrentDateTime());
                    // Images above this size are compressed before upload
                    if(MethodUtils.getFileSize(selectedImageUri, this) > 256000L) {
                        byte[] reducedImage = MethodUtils.reduceImageSize(selectedImage);
                        // The listeners are scoped to this activity, so the Task API removes them
                        // when it stops. The doubt is written only after a download URL is known.
                        storageRef.putBytes(reducedImage)
                                .addOnSuccessListener(this, new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                    @Override
                                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                        Uri downloadUri = taskSnapshot.getDownloadUrl();
                                        // A null URL is treated like a failed upload, so the doubt
                                        // is never saved with a missing resource link.
                                        if (downloadUri != null) {
                                            doubt.setDoubtResourceUrl(downloadUri.toString());
                                            uploadDoubt(doubt);
                                        } else {
                                            progressDialog.dismiss();
                                            Toast.makeText(AskDoubtActivity.this, "Upload Failed! Please check your internet connection. ", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                })
                                .addOnFailureListener(this, new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        progressDialog.dismiss();
                                        Toast.makeText(AskDoubtActivity.this, "Upload Failed! Please check your internet connection. ", Toast.LENGTH_LONG).show();
                                    }
                                });
                    }else{
                        storageRef.putFile(selectedImageUri)
                                .addOnSuccessListener(this, new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                    @Override
                                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                        Uri downloadUri = taskSnapshot.getDownloadUrl();
                                        if (downloadUri != null) {
                                            doubt.setDoubtResourceUrl(downloadUri.toString());
                                            uploadDoubt(doubt);
                                        } else {
                                            progressDialog.dismiss();
                                            Toast.makeText(AskDoubtActivity.this, "Upload Failed! Please check your internet connection. ", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                })
                                .addOnFailureListener(this, new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        progressDialog.dismiss();
                                        Toast.makeText(AskDoubtActivity.this, "Upload Failed! Please check your internet connection. ", Toast.LENGTH_LONG).show();
                                    }
                                });
                    }

                }else{
                    // Without an image the doubt is written at once and carries no resource URL.
                    uploadDoubt(doubt);
                }
            }
        }
    }

    private void uploadDoubt(Doubt doubt){
        // push() creates a new unique child key under "doubts", so each submit adds a record
        // instead of overwriting one.
        doubtDbRef.push().setValue(doubt)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        progressDialog.dismiss();
                        // Writes the cached count plus one; for example 3 becomes 4, and the
                        // attached listener then receives 4.
                        myUserDbRef.child("doubtAskedCount").setValue(myDoubtCount+1);
                        PrefUtil.setIsDoubtAsked(AskDoubtActivity.this);
                        // Doubt Successfully Uploaded
                        finish();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(AskDoubtActivity.this, "Upload Failed! Please check your internet connection. ", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void getChaptersFromUrl(String urlToHit){
        // A new dialog is made for each request, and both the success and error callbacks dismiss
        // it.
        pDialog = new ProgressDialog(this);
        // Showing progress dialog before making http request
        pDialog.setMessage("Loading Chapters...");
        pDialog.show();

        JsonArrayRequest req = new JsonArrayRequest(urlToHit,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("Volley Response", response.toString());
                        try {
                        /*
                         * Convert JSONArray to List of Chapter
                         */
                            ObjectMapper mapper = new ObjectMapper();
                            // Jackson maps each JSON object to a Chapter and replaces chapterList.
                            // selectedChapter keeps its old object until a new pick is made.
                            chapterList = mapper.readValue(response.toString(), new TypeReference<ArrayList<Chapter>>() {
                            });
                            Log.i("CHAPTERS ", chapterList.toString());
                            pDialog.dismiss();
                            // Input type 0 tells the dialog and its callback that this is a
                            // chapter selection.
                            setSelectInputDialogFrag(0);

                        } catch (IOException e) {
                            e.printStackTrace();
                            pDialog.dismiss();
                            Toast.makeText(AskDoubtActivity.this, "Parsing error! Please try again after some time!!", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                // Error types not matched below leave message null.
                String message = null;
                Log.e("Volley Error", "Error: " + error.getMessage());
                // Display error
                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    message = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut! Please check your internet connection.";
                }

                // context is this activity, set in initVariables.
                Toast.makeText(context,message, Toast.LENGTH_LONG).show();
            }
        });

// Adding request to request queue
        App.getInstance().addToRequestQueue(req);
    }



    /*
 Add SelectInputDialog Fragment to receive input from user
  */
    private void setSelectInputDialogFrag(int inputType) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Any earlier dialog is removed in the same transaction, so only one fragment holds the
        // "inputDialog" tag, the tag onCreate looks up after recreation.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("inputDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ArrayList<String> inputs = new ArrayList<>();
        String title = "";
        // input type 0: chapter selection
        if(inputType == 0){
            // Names are added in list order, which is what makes the returned index valid for
            // chapterList.
            for(Chapter chapter : chapterList)
                inputs.add(chapter.getName());
            title = "Select Chapter";
        }

        // Create and show the dialog.
        selectInputDialogFragment = SelectInputDialogFragment.newInstance(inputs, title,inputType);
        // show() adds the fragment under the tag and commits the transaction.
        selectInputDialogFragment.show(ft, "inputDialog");
    }

    /*
       Triggered when an input is selected in the Select Input dialog
        */
    @Override
    public void onSelectInputFragmentInteraction(int inputType , int index){
        // The dialog is closed first, whatever input type is reported.
        selectInputDialogFragment.dismiss();
        if(inputType == 0){
            Log.i("CHAPTERS ", chapterList.toString());
            // The index is a position in the name list built in setSelectInputDialogFrag. After
            // recreation chapterList is restored from the bundle, so the same index still points
            // at the same chapter.
            selectedChapter = chapterList.get(index);
            selectedChapterTV.setText(selectedChapter.getName());
        }
    }
}
