// Stand-in for Firebase Realtime Database's DataSnapshot: an immutable copy of the value at one
// location (or of a query's children, in the query's order), read as plain values or, through
// Jackson (unknown properties ignored), as the app's model beans.
package com.google.firebase.database;

import com.google.firebase.StubData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    /** The last segment of the location; null at the root. */
    public String getKey() {
        return ref.getKey();
    }

    /** The value mapped onto {@code valueType} by its bean properties; null when nothing is here. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        return StubData.mapper().convertValue(value, valueType);
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), Nodes.at(value, path));
    }

    /** The direct children, in key order (or in the query's order for a query's snapshot). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }
}
