// Stand-in for Firebase Realtime Database: keeps the whole tree in memory (started from the
// "database" member of the JSON file named by the "stubs.data" property), applies writes at once,
// and tells value and child listeners about every change that touches their location. Callbacks
// and task completions are posted to the main looper, as Firebase delivers them; under Robolectric
// shadowOf(getMainLooper()).idle() delivers them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.StubData;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class FirebaseDatabase {

    /** Push key characters in ascending ASCII order, so keys compare as their numbers do. */
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime = -1;
    private static final int[] lastPushSuffix = new int[12];

    private static FirebaseDatabase instance;

    private final String source;
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase(String source) {
        this.source = source;
        // Starts from the "database" member of a local JSON file, not from a server.
        this.root = Nodes.normalize(StubData.section(source, "database"));
    }

    /**
     * The shared instance; a fresh one, read again from the data file, whenever "stubs.data"
     * names another file than the one the current instance was built from.
     */
    public static synchronized FirebaseDatabase getInstance() {
        String current = StubData.source();
        // Firebase returns the cached database of the default app; this builds a new instance,
        // with no listeners, whenever "stubs.data" names another file.
        if (instance == null || !Objects.equals(instance.source, current)) {
            instance = new FirebaseDatabase(current);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** 8 characters of milliseconds, then 12 random ones counted up within the same millisecond. */
    static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now <= lastPushTime) {
            int i = lastPushSuffix.length - 1;
            while (i >= 0 && lastPushSuffix[i] == PUSH_CHARS.length() - 1) {
                lastPushSuffix[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastPushSuffix[i]++;
            } else {
                lastPushTime++;
            }
        } else {
            lastPushTime = now;
            for (int i = 0; i < lastPushSuffix.length; i++) {
                lastPushSuffix[i] = RANDOM.nextInt(PUSH_CHARS.length());
            }
        }
        char[] key = new char[8 + lastPushSuffix.length];
        long t = lastPushTime;
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (t % PUSH_CHARS.length()));
            t /= PUSH_CHARS.length();
        }
        for (int i = 0; i < lastPushSuffix.length; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastPushSuffix[i]);
        }
        return new String(key);
    }

    /** Sets (null: removes) the value at {@code path}, tells the listeners, then completes the task. */
    Task<Void> write(String path, Object value) {
        Object node = Nodes.normalize(value);
        final TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        synchronized (this) {
            // The write lands in the local tree at once and listeners are refreshed right here,
            // with no server round trip; the returned task only ever succeeds.
            root = put(root, Nodes.segments(path), 0, node);
            for (Registration r : new ArrayList<>(registrations)) {
                if (!r.once && Nodes.overlaps(r.query.path, path)) {
                    r.refresh(false);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                done.setResult(null);
            }
        });
        return done.getTask();
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> segments, int index, Object value) {
        if (index == segments.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<String, Object>();
        String key = segments.get(index);
        Object child = put(map.get(key), segments, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    synchronized void register(Query query, ValueEventListener valueListener, ChildEventListener childListener,
                               boolean once) {
        Registration r = new Registration(query, valueListener, childListener, once);
        registrations.add(r);
        r.refresh(true);
    }

    synchronized void unregister(Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.listener() == listener) {
                r.active = false;
                it.remove();
            }
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** One listener on one query, with what it was last told. */
    private final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        final boolean once;
        volatile boolean active = true;
        Object lastValue;
        List<Map.Entry<String, Object>> lastChildren = new ArrayList<>();

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
            this.once = once;
        }

        Object listener() {
            return valueListener != null ? valueListener : childListener;
        }

        /** Works out what changed for this listener since it was last told, and posts the events. */
        void refresh(boolean first) {
            Object node = Nodes.at(root, query.path);
            if (valueListener != null) {
                Object view = query.view(node);
                if (!first && Objects.equals(view, lastValue)) {
                    return;
                }
                lastValue = view;
                final DataSnapshot snapshot = new DataSnapshot(query.getRef(), view);
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (once) {
                            synchronized (FirebaseDatabase.this) {
                                registrations.remove(Registration.this);
                            }
                            active = false;
                        }
                        valueListener.onDataChange(snapshot);
                    }
                });
                return;
            }

            List<Map.Entry<String, Object>> now = query.children(node);
            Map<String, Object> oldValues = new HashMap<>();
            for (Map.Entry<String, Object> e : lastChildren) {
                oldValues.put(e.getKey(), e.getValue());
            }
            Set<String> nowKeys = new HashSet<>();
            for (Map.Entry<String, Object> e : now) {
                nowKeys.add(e.getKey());
            }
            for (Map.Entry<String, Object> e : lastChildren) {
                if (!nowKeys.contains(e.getKey())) {
                    final DataSnapshot snapshot = childSnapshot(e);
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildRemoved(snapshot);
                        }
                    });
                }
            }
            // No onChildMoved event is ever sent, unlike Firebase, which reports children whose
            // place in the query's order changes.
            for (Map.Entry<String, Object> e : now) {
                final DataSnapshot snapshot = childSnapshot(e);
                if (!oldValues.containsKey(e.getKey())) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            // previousChildName is always null here, whereas Firebase passes the
                            // key of the preceding child (null only for the first).
                            childListener.onChildAdded(snapshot, null);
                        }
                    });
                } else if (!Objects.equals(oldValues.get(e.getKey()), e.getValue())) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildChanged(snapshot, null);
                        }
                    });
                }
            }
            lastChildren = now;
        }

        private DataSnapshot childSnapshot(Map.Entry<String, Object> e) {
            return new DataSnapshot(query.getRef().child(e.getKey()), e.getValue());
        }

        /** Posts an event that is dropped if the listener is removed before it runs. */
        private void deliver(final Runnable event) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        event.run();
                    }
                }
            });
        }
    }
}
