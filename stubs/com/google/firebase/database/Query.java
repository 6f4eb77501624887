// Stand-in for Firebase Realtime Database's Query: a location plus an optional orderByChild,
// equalTo and limitToLast. Listeners added here see the children that pass, in that order
// (children ordered by key when there is no orderByChild, ties broken by key).
package com.google.firebase.database;

import com.google.firebase.StubData;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final String path;
    final String orderByChild;
    final boolean hasEqualTo;
    final Object equalToValue;
    final int limitToLast;

    Query(FirebaseDatabase database, String path, String orderByChild, boolean hasEqualTo, Object equalToValue,
          int limitToLast) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.hasEqualTo = hasEqualTo;
        this.equalToValue = equalToValue;
        this.limitToLast = limitToLast;
    }

    public Query orderByChild(String childPath) {
        return new Query(database, path, childPath, hasEqualTo, equalToValue, limitToLast);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderByChild, true, value, limitToLast);
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, orderByChild, hasEqualTo, equalToValue, limit);
    }

    DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.register(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.register(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unregister(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unregister(listener);
    }

    boolean isDefault() {
        return orderByChild == null && !hasEqualTo && limitToLast == 0;
    }

    /** What this query orders and filters a child by: the child's orderByChild value, or its key. */
    private Object sortValue(String key, Object child) {
        return orderByChild == null ? key : Nodes.at(child, orderByChild);
    }

    /** The children of {@code node} that this query shows, in its order, as key-ordered copies. */
    List<Map.Entry<String, Object>> children(Object node) {
        if (!(node instanceof Map)) {
            return Collections.emptyList();
        }
        List<Map.Entry<String, Object>> list = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            String key = (String) e.getKey();
            if (!hasEqualTo || StubData.compare(sortValue(key, e.getValue()), equalToValue) == 0) {
                list.add(new AbstractMap.SimpleImmutableEntry<>(key, Nodes.orderedCopy(e.getValue())));
            }
        }
        list.sort(new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int byValue = orderByChild == null ? 0
                        : StubData.compare(Nodes.at(a.getValue(), orderByChild), Nodes.at(b.getValue(), orderByChild));
                return byValue != 0 ? byValue : Nodes.KEY_ORDER.compare(a.getKey(), b.getKey());
            }
        });
        if (limitToLast > 0 && list.size() > limitToLast) {
            list = new ArrayList<>(list.subList(list.size() - limitToLast, list.size()));
        }
        return list;
    }

    /** The value a value listener on this query sees for {@code node}. */
    Object view(Object node) {
        if (isDefault()) {
            return Nodes.orderedCopy(node);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children(node)) {
            out.put(e.getKey(), e.getValue());
        }
        return out.isEmpty() ? null : out;
    }
}
