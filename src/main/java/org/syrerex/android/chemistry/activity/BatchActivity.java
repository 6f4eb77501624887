/*
 * Builds a list of batch rows from a Realtime Database listener and checks student ids against the
 * "students" node. Every change to "batches" rebuilds the rows. A tap, or a long tap on a batch
 * with a kept id, records the batch in batchKey and batchName, then either checks a kept id at
 * once or shows a dialog whose callback supplies the id. findStudent runs a one-time query,
 * filters it by batch, stores the id through PrefUtil and may start BatchDetailActivity. The
 * batches listener lives from onCreate to onDestroy.
 */
package org.syrerex.android.chemistry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.fragment.BatchIdChangeDialogFragment;
import org.syrerex.android.chemistry.fragment.BatchLoginDialogFragment;
import org.syrerex.android.chemistry.model.Student;
import org.syrerex.android.chemistry.util.PrefUtil;

/**
 * Lists the "batches" nodes (key: the batch key, child "name"). A tap opens the batch with the
 * student id kept for it, or asks for one first; a long tap changes the kept id. An id is right
 * when a "students" node holds it as studentId together with the batch's key as batchKey.
 */
public class BatchActivity extends AppCompatActivity implements
        BatchLoginDialogFragment.OnBatchLoginFragmentInteractionListener,
        BatchIdChangeDialogFragment.OnBatchIdChangeFragmentInteractionListener {

    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference batchesDbRef;
    private DatabaseReference studentsDbRef;
    /**
     * Non-null exactly while attached; the null check in attachBatchesEventListener stops a second
     * listener being added.
     */
    private ValueEventListener batchesEventListener;
    private LinearLayout batchListLayout;
    // The batch that was last tapped and the dialog open for it.
    private String batchKey;
    private String batchName;
    /**
     * May still point at the fragment from an earlier tap.
     */
    private DialogFragment dialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Batches");

        firebaseDatabase = FirebaseDatabase.getInstance();
        batchesDbRef = firebaseDatabase.getReference().child("batches");
        studentsDbRef = firebaseDatabase.getReference().child("students");
        batchListLayout = (LinearLayout) findViewById(R.id.activity_batch_list);

        attachBatchesEventListener();
    }

    private void attachBatchesEventListener() {
        if (batchesEventListener == null) {
            batchesEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Each call carries the whole node, so the rows are rebuilt; without clearing,
                    // every change would append a second copy of each batch.
                    batchListLayout.removeAllViews();
                    for (DataSnapshot batchSnapshot : dataSnapshot.getChildren()) {
                        // Rows follow the snapshot's child order, by key; a batch without a "name"
                        // child gives a row with empty text.
                        addBatchRow(batchSnapshot.getKey(), batchSnapshot.child("name").getValue(String.class));
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
            batchesDbRef.addValueEventListener(batchesEventListener);
        }
    }

    private void addBatchRow(final String key, final String name) {
        TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_batch, batchListLayout, false);
        row.setText(name);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before the dialog opens because the dialog callback brings back only
                // the id, not which batch it was for.
                batchKey = key;
                batchName = name;
                String studId = PrefUtil.getBatchId(BatchActivity.this, key);
                if (studId == null) {
                    dialogFragment = BatchLoginDialogFragment.newInstance();
                    dialogFragment.show(getSupportFragmentManager(), "batchLoginDialog");
                } else {
                    // A kept id is still checked against the database before the batch opens.
                    findStudent(studId, false);
                }
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // When no id is kept, batchKey is not touched, so an earlier tap's batch stays the
                // target.
                String studId = PrefUtil.getBatchId(BatchActivity.this, key);
                if (studId == null) {
                    Toast.makeText(BatchActivity.this, "Tap the batch to log in first", Toast.LENGTH_SHORT).show();
                } else {
                    batchKey = key;
                    batchName = name;
                    dialogFragment = BatchIdChangeDialogFragment.newInstance(name, studId);
                    dialogFragment.show(getSupportFragmentManager(), "batchIdChangeDialog");
                }
                // Returning true consumes the long tap so the click listener does not also run.
                return true;
            }
        });
        batchListLayout.addView(row);
    }

    @Override
    public void onBatchLoginFragmentInteraction(String batchId) {
        findStudent(batchId, false);
    }

    @Override
    public void onBatchIdChangeFragmentInteraction(String changedId) {
        findStudent(changedId, true);
    }

    /**
     * Looks the id up in "students" for the tapped batch. A wrong id is refused with a toast and an
     * open dialog stays. A right one is kept (replacing the old one when changing) and, unless
     * changing, the batch opens.
     */
    private void findStudent(final String studId, final boolean isChange) {
        // Copied now so a tap on another row before the reply arrives cannot change which batch
        // this answer is checked against and opened.
        final String key = batchKey;
        final String name = batchName;
        // The query matches studentId across all batches, so one id may return students of several
        // batches; the loop keeps only the one whose batchKey is this batch. Example: id S1 stored
        // under batches k1 and k2, checked for k2, yields the node key of the k2 student.
        studentsDbRef.orderByChild("studentId").equalTo(studId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String firebaseKey = null;
                for (DataSnapshot studSnapshot : dataSnapshot.getChildren()) {
                    Student student = studSnapshot.getValue(Student.class);
                    if (student != null && key.equals(student.getBatchKey())) {
                        // With several matches in the same batch the last one wins.
                        firebaseKey = studSnapshot.getKey();
                    }
                }

                if (firebaseKey == null) {
                    Toast.makeText(BatchActivity.this, "Wrong Id, Please try again...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Dismisses only when the stored fragment still has a dialog; a tap on a batch
                // with a kept id opens none.
                if (dialogFragment != null && dialogFragment.getDialog() != null) {
                    dialogFragment.dismiss();
                }
                if (isChange) {
                    PrefUtil.setNewBatchId(BatchActivity.this, key, studId);
                    Toast.makeText(BatchActivity.this, "Id changed", Toast.LENGTH_SHORT).show();
                } else {
                    PrefUtil.setBatchId(BatchActivity.this, key, studId);
                    Intent intent = new Intent(BatchActivity.this, BatchDetailActivity.class);
                    intent.putExtra("batchKey", key);
                    intent.putExtra("batchName", name);
                    // The node key of the matching student, not the typed id.
                    intent.putExtra("firebaseKey", firebaseKey);
                    startActivity(intent);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removed so the listener stops rebuilding rows of a destroyed activity; nulling it lets a
        // later attach add a fresh one.
        if (batchesEventListener != null) {
            batchesDbRef.removeEventListener(batchesEventListener);
            batchesEventListener = null;
        }
        super.onDestroy();
    }
}
