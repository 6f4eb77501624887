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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private final String source;
    private final Map<String, Map<String, Map<String, Object>>> collections = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private FirebaseFirestore(String source) {
        this.source = source;
        Object section = StubData.section(source, "firestore");
        if (section == null) {
            return;
        }
        if (!(section instanceof Map)) {
            throw new IllegalStateException("\"firestore\" must map collection paths to documents");
        }
        for (Map.Entry<?, ?> collection : ((Map<?, ?>) section).entrySet()) {
            if (!(collection.getValue() instanceof Map)) {
                throw new IllegalStateException("collection " + collection.getKey() + " must map document ids to fields");
            }
            Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
            for (Map.Entry<?, ?> document : ((Map<?, ?>) collection.getValue()).entrySet()) {
                if (!(document.getValue() instanceof Map)) {
                    throw new IllegalStateException("document " + collection.getKey() + "/" + document.getKey()
                            + " must be an object of fields");
                }
                documents.put(String.valueOf(document.getKey()), (Map<String, Object>) document.getValue());
            }
            collections.put(normalizePath((String) collection.getKey()), documents);
        }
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

    /** A collection by its slash-separated path, which has an odd number of segments. */
    public CollectionReference collection(String collectionPath) {
        String path = normalizePath(collectionPath);
        if (path.isEmpty() || path.split("/").length % 2 == 0) {
            throw new IllegalArgumentException("Invalid collection reference: " + collectionPath);
        }
        return new CollectionReference(this, path);
    }

    static String normalizePath(String path) {
        StringBuilder sb = new StringBuilder();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append('/');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /** Copies of the documents of the collection at {@code path}, by document id. */
    synchronized List<DocumentSnapshot> documents(String path) {
        Map<String, Map<String, Object>> documents = collections.get(path);
        if (documents == null) {
            return Collections.emptyList();
        }
        List<DocumentSnapshot> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
            out.add(new DocumentSnapshot(e.getKey(), copy(e.getValue())));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static <T> T copy(T value) {
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.put(String.valueOf(e.getKey()), copy(e.getValue()));
            }
            return (T) out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object item : (List<?>) value) {
                out.add(copy(item));
            }
            return (T) out;
        }
        return value;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
