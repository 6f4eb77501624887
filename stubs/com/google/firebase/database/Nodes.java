// Part of the Firebase Realtime Database stand-in: helpers for the in-memory tree, whose nodes are
// plain values (String, Long, Double, Boolean) or maps of child key -> node; there are no empty
// maps and no nulls in it, as in Firebase. Also the order Firebase uses for keys.
package com.google.firebase.database;

import com.google.firebase.StubData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Nodes {

    private Nodes() {
    }

    /** Splits "a/b/c" (leading, trailing and doubled slashes ignored) into its segments. */
    static List<String> segments(String path) {
        List<String> out = new ArrayList<>();
        if (path != null) {
            for (String part : path.split("/")) {
                if (!part.isEmpty()) {
                    out.add(part);
                }
            }
        }
        return out;
    }

    static String join(String parent, String child) {
        StringBuilder sb = new StringBuilder(parent);
        for (String segment : segments(child)) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(segment);
        }
        return sb.toString();
    }

    /** True when one path is the other or lies below it. */
    static boolean overlaps(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    /** The node at {@code path} below {@code node}, or null. */
    static Object at(Object node, String path) {
        for (String segment : segments(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    /**
     * Turns what the app hands to setValue into a tree node: beans become maps through Jackson,
     * integers become Long, other numbers Double, null members and empty maps disappear. Null
     * (nothing to keep) may be the result.
     */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return number((Number) value);
        }
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) {
                    out.put(String.valueOf(e.getKey()), child);
                }
            }
            return out.isEmpty() ? null : out;
        }
        // A bean (or anything else Jackson can write): take its JSON form.
        return normalize(StubData.mapper().convertValue(value, Object.class));
    }

    private static Object number(Number n) {
        if (n instanceof Double || n instanceof Float) {
            return n.doubleValue();
        }
        return n.longValue();
    }

    /** A copy whose maps list their children in key order. */
    static Object orderedCopy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        List<String> keys = new ArrayList<>();
        for (Object k : map.keySet()) {
            keys.add((String) k);
        }
        keys.sort(KEY_ORDER);
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) {
            out.put(k, orderedCopy(map.get(k)));
        }
        return out;
    }

    /** Keys that are 32-bit integers come first, in numeric order, then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static Integer asInt(String key) {
        if (key.isEmpty() || key.length() > 11 || !key.matches("-?(0|[1-9][0-9]*)") || key.equals("-0")) {
            return null;
        }
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
