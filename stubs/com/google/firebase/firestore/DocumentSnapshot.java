// Stand-in for Cloud Firestore's DocumentSnapshot: a copy of one document's id and fields,
// mapped onto the app's model beans through Jackson (unknown properties ignored).
package com.google.firebase.firestore;

import com.google.firebase.StubData;

import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    Map<String, Object> data() {
        return data;
    }

    /** The fields mapped onto {@code valueType} by its bean properties. */
    public <T> T toObject(Class<T> valueType) {
        return StubData.mapper().convertValue(data, valueType);
    }
}
