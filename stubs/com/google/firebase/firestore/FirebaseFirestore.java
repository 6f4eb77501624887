// Stand-in for Cloud Firestore: holds the collections read from the "firestore" member of the JSON
// file named by the "stubs.data" property (collection path such as "chapters" or
// "chapters/3/topics" -> document id -> fields) and answers queries on them in memory; results
// are delivered through real play-services Tasks completed on the main looper.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.StubData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private final String source;
    private final Map<String, Map<String, Map<String, Object>>> collections;

    @SuppressWarnings("unchecked")
    private FirebaseFirestore(String source) {
        this.source = source;
        Object section = StubData.section(source, "firestore");
        collections = section == null ? Collections.emptyMap() : (Map<String, Map<String, Map<String, Object>>>) section;
    }

    /**
     * The shared instance; a fresh one, read again from the data file, whenever "stubs.data"
     * names another file than the one the current instance was built from.
     */
    public static synchronized FirebaseFirestore getInstance() {
        String current = StubData.source();
        if (instance == null || !Objects.equals(instance.source, current)) {
            instance = new FirebaseFirestore(current);
        }
        return instance;
    }

    /** A collection by its slash-separated path. */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** The documents of the collection at {@code path}, by document id. */
    synchronized List<DocumentSnapshot> documents(String path) {
        Map<String, Map<String, Object>> documents = collections.get(path);
        if (documents == null) {
            return Collections.emptyList();
        }
        List<DocumentSnapshot> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
            out.add(new DocumentSnapshot(e.getKey(), e.getValue()));
        }
        return out;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
