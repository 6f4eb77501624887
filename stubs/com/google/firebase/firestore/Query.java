// Stand-in for Cloud Firestore's Query: equality filters and ascending orderBy over one
// collection of the FirebaseFirestore stand-in. Numbers compare by numeric value (JSON 11 equals
// Java int 11); orderBy leaves out documents without the field; ties and unordered results go by
// document id. get() answers a real Task completed on the main looper.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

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
                    int c = compareValues(field(a, field), field(b, field));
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
            if (value == MISSING || !sameValue(value, filterValues.get(i))) {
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

    /** The value of a (dotted) field path, or MISSING. */
    private static Object field(DocumentSnapshot document, String fieldPath) {
        Object node = document.data();
        for (String part : fieldPath.split("\\.")) {
            if (!(node instanceof Map) || !((Map<?, ?>) node).containsKey(part)) {
                return MISSING;
            }
            node = ((Map<?, ?>) node).get(part);
        }
        return node;
    }

    private static boolean sameValue(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return compareValues(a, b) == 0;
        }
        return Objects.equals(a, b);
    }

    /** Firestore's order of types (null, booleans, numbers, strings, arrays, maps), then values. */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Number) {
            Number na = (Number) a;
            Number nb = (Number) b;
            boolean whole = !(na instanceof Double || na instanceof Float || nb instanceof Double || nb instanceof Float);
            return whole ? Long.compare(na.longValue(), nb.longValue()) : Double.compare(na.doubleValue(), nb.doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return 1;
        }
        if (v instanceof Number) {
            return 2;
        }
        if (v instanceof String) {
            return 3;
        }
        if (v instanceof List) {
            return 4;
        }
        return 5;
    }
}
