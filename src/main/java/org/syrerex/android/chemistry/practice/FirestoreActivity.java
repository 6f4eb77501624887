/*
 * Reads every document of the practice collection once at creation and logs the outcome; nothing
 * appears on screen beyond the inflated layout. Each document is mapped to a Chapter whose id
 * comes from the document ID instead of a stored field.
 */
package org.syrerex.android.chemistry.practice;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.model.Chapter;

@SuppressWarnings("WeakerAccess")
public class FirestoreActivity extends AppCompatActivity
{

	public static final String TAG = "QWERTY";
	public static final String PRACTICE = "practice";
	private FirebaseFirestore db = FirebaseFirestore.getInstance();
	/**
	 * Despite its name, this points at the practice collection, not chapters.
	 */
	private CollectionReference chaptersRef= db.collection(PRACTICE);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firestore);

		fetchData();
	}

	private void fetchData()
	{
		chaptersRef.get()
				.addOnSuccessListener(new OnSuccessListener<QuerySnapshot>()
				{
					@Override
					public void onSuccess(QuerySnapshot documentSnapshots)
					{
						if (documentSnapshots.isEmpty())
							Log.d(TAG, "onSuccess: LIST EMPTY");
						else
						{
							List<Chapter> types = new ArrayList<>();
							for (DocumentSnapshot d : documentSnapshots)
							{
								Chapter ct = d.toObject(Chapter.class);
								// The document ID must be a decimal integer string, e.g. "12"
								// gives id 12; any other ID makes parseInt throw
								// NumberFormatException inside the callback.
								ct.setId(Integer.parseInt(d.getId()));
								types.add(ct);
							}

							// Logs the third element, when the collection holds one.
							if (types.size() > 2)
								Log.d(TAG, "onSuccess: "+types.get(2).toString());
						}
					}
				})
				.addOnFailureListener(new OnFailureListener()
				{
					@Override
					public void onFailure(@NonNull Exception e)
					{
						// Failures are only logged, with no retry.
						Log.d(TAG, e.getMessage());
					}
				});
	}
}
