// Stand-in support shared by the Firebase stand-ins (Realtime Database and Firestore): reads their
// start data from the JSON file named by the system property "stubs.data", holds the one Jackson
// ObjectMapper they use to turn beans into plain maps and back, and orders the values they compare.
package com.google.firebase;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public final class StubData {

    /** System property naming the JSON data file; absent means: start empty. */
    public static final String PROPERTY = "stubs.data";

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    private StubData() {
    }

    public static ObjectMapper mapper() {
        return MAPPER;
    }

    /** The current value of the "stubs.data" property (null when unset or blank). */
    public static String source() {
        String value = System.getProperty(PROPERTY);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    /**
     * The top-level member {@code name} ("database" or "firestore") of the data file at
     * {@code source}, as plain Java values (Map, List, String, Number, Boolean); null when the
     * source is null or the member is missing. A named file that cannot be read is an error.
     */
    public static Object section(String source, String name) {
        if (source == null) {
            return null;
        }
        try {
            Object root = MAPPER.readValue(new File(source), Object.class);
            if (!(root instanceof Map)) {
                throw new IllegalStateException(PROPERTY + " file " + source + " is not a JSON object");
            }
            return ((Map<?, ?>) root).get(name);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + PROPERTY + " file " + source, e);
        }
    }

    /** Numbers (by value) before strings, the only values the app's queries compare. */
    public static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return Integer.compare(rank(a), rank(b));
    }

    private static int rank(Object v) {
        return v instanceof Number ? 0 : v instanceof String ? 1 : 2;
    }
}
