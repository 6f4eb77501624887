// Stand-in for Cloud Firestore's CollectionReference: the Query over all documents of one
// collection path of the FirebaseFirestore stand-in.
package com.google.firebase.firestore;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }
}
