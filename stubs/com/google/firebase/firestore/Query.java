// Stand-in for Cloud Firestore's Query: equality filters and ascending orderBy over one
// collection of the FirebaseFirestore stand-in. Numbers compare by numeric value (JSON 11 equals
// Java int 11); orderBy leaves out documents without the field; ties and unordered results go by
// document id. get() answers a real Task completed on the main looper.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.StubData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Query {

    private static final Object MISSING = new Object();

    final FirebaseFirestore firestore;
    final String path;
    private final List<String> filterFields;
    private final List<Object> filterValues;
    private final List<String> orderFields;

    Query(FirebaseFirestore firestore, String path) {
        this(firestore, path, Collections.<String>emptyList(), Collections.emptyList(), Collections.<String>emptyList());
    }

    private Query(FirebaseFirestore firestore, String path, List<String> filterFields, List<Object> filterValues,
                  List<String> orderFields) {
        this.firestore = firestore;
        this.path = path;
        this.filterFields = filterFields;
        this.filterValues = filterValues;
        this.orderFields = orderFields;
    }

    public Query whereEqualTo(String field, Object value) {
        List<String> fields = new ArrayList<>(filterFields);
        List<Object> values = new ArrayList<>(filterValues);
        fields.add(field);
        values.add(value);
        return new Query(firestore, path, fields, values, orderFields);
    }

    /** Ascending order by {@code field}, after any earlier orderBy. */
    public Query orderBy(String field) {
        List<String> fields = new ArrayList<>(orderFields);
        fields.add(field);
        return new Query(firestore, path, filterFields, filterValues, fields);
    }

    /**
     * The task here never fails, unlike real Firestore, which fails it when, for example, an
     * equality filter combined with orderBy on another field has no composite index.
     */
    public Task<QuerySnapshot> get() {
        final TaskCompletionSource<QuerySnapshot> source = new TaskCompletionSource<>();
        final QuerySnapshot result = new QuerySnapshot(run());
        FirebaseFirestore.post(new Runnable() {
            @Override
            public void run() {
                source.setResult(result);
            }
        });
        return source.getTask();
    }

    private List<DocumentSnapshot> run() {
        List<DocumentSnapshot> out = new ArrayList<>();
        for (DocumentSnapshot document : firestore.documents(path)) {
            if (matches(document)) {
                out.add(document);
            }
        }
        Collections.sort(out, new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                for (String field : orderFields) {
                    int c = StubData.compare(field(a, field), field(b, field));
                    if (c != 0) {
                        return c;
                    }
                }
                return a.getId().compareTo(b.getId());
            }
        });
        return out;
    }

    private boolean matches(DocumentSnapshot document) {
        for (int i = 0; i < filterFields.size(); i++) {
            Object value = field(document, filterFields.get(i));
            if (value == MISSING || StubData.compare(value, filterValues.get(i)) != 0) {
                return false;
            }
        }
        for (String field : orderFields) {
            if (field(document, field) == MISSING) {
                return false;
            }
        }
        return true;
    }

    /** The value of a field, or MISSING. */
    private static Object field(DocumentSnapshot document, String field) {
        // Only a top-level key is looked up, so a dotted path such as "a.b" names a field
        // literally called "a.b"; real Firestore reads it as a nested field.
        return document.data().getOrDefault(field, MISSING);
    }
}
