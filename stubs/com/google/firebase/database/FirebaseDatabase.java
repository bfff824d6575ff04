// Stand-in for the Firebase Realtime Database server and its client: one in-process tree per app
// process, shared by every screen. The server's own data (points, notification) comes from
// database.json in stubs/, loaded on first use as an admin would import it. Listeners are called
// on the main thread, posted after the writer's call has returned.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private Object root;
    private final List<Listener> listeners = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private FirebaseDatabase(Object root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            InputStream in = FirebaseDatabase.class.getResourceAsStream("/database.json");
            try {
                instance = new FirebaseDatabase(fromJson(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())));
            } catch (JSONException e) {
                throw new IllegalStateException("database.json is not valid JSON", e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object get(String path) {
        return copy(at(root, path));
    }

    /** The node at path below the given node, or null where nothing is stored. */
    static Object at(Object node, String path) {
        for (String name : names(path)) {
            node = node instanceof Map ? ((Map) node).get(name) : null;
        }
        return node;
    }

    /** Writes each entry under path (a null value removes it), then tells the listeners concerned. */
    synchronized void update(String path, Map<String, Object> values) {
        List<String> changed = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            root = put(root, names(path + "/" + entry.getKey()), 0, normalize(entry.getValue()));
            changed.add(path + "/" + entry.getKey());
        }
        for (Listener listener : listeners) {
            for (String changedPath : changed) {
                if (overlaps(listener.path, changedPath)) {
                    post(listener);
                    break;
                }
            }
        }
    }

    /** Gives the listener the current data now, and again after each change if it is kept. */
    synchronized void listen(Listener listener, boolean keep) {
        if (keep) listeners.add(listener);
        // No listener here ever gets onCancelled; Firebase calls it when a read is refused, as by
        // security rules.
        post(listener);
    }

    /** Drops the kept listener at path: it hears nothing more, not even a delivery already posted. */
    synchronized void unlisten(String path, Object listener) {
        for (Iterator<Listener> i = listeners.iterator(); i.hasNext(); ) {
            Listener kept = i.next();
            if (kept.path.equals(path) && (kept.valueListener == listener || kept.childListener == listener)) {
                kept.removed = true;
                i.remove();
            }
        }
    }

    private void post(final Listener listener) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.deliver(FirebaseDatabase.this);
            }
        });
    }

    static String key(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    private static boolean overlaps(String a, String b) {
        return (a + "/").startsWith(b + "/") || (b + "/").startsWith(a + "/");
    }

    private static List<String> names(String path) {
        List<String> names = new ArrayList<>();
        for (String name : path.split("/")) {
            if (!name.isEmpty()) names.add(name);
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> names, int i, Object value) {
        if (i == names.size()) return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<String, Object>();
        Object child = put(map.get(names.get(i)), names, i + 1, value);
        if (child == null) map.remove(names.get(i));
        else map.put(names.get(i), child);
        return map.isEmpty() ? null : map;
    }

    /** Stores whole numbers as Long and maps as sorted trees, as the server gives them back. */
    private static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) return ((Float) value).doubleValue();
        // A map whose keys are small integers stays a Map here; Firebase's getValue can turn such
        // a map into a List.
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Object entry : ((Map) value).entrySet()) {
                Object child = normalize(((Map.Entry) entry).getValue());
                if (child != null) map.put(String.valueOf(((Map.Entry) entry).getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        return value;
    }

    static Object copy(Object value) {
        return value instanceof Map ? normalize(value) : value;
    }

    private static Object fromJson(Object value) throws JSONException {
        // A JSON array or null stays here as org.json's own object; a Firebase import stores an
        // array as children keyed 0, 1, 2 and drops nulls.
        if (!(value instanceof JSONObject)) return normalize(value);
        JSONObject json = (JSONObject) value;
        Map<String, Object> map = new TreeMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, fromJson(json.get(key)));
        }
        return map;
    }

    static final class Listener {
        final String path;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        private Map<String, Object> seen = new TreeMap<>();
        private boolean removed;

        Listener(String path, ValueEventListener valueListener, ChildEventListener childListener) {
            this.path = path;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }

        @SuppressWarnings("unchecked")
        void deliver(FirebaseDatabase database) {
            if (removed) return;
            Object value = database.get(path);
            if (valueListener != null) {
                valueListener.onDataChange(new DataSnapshot(key(path), value));
                return;
            }
            Map<String, Object> now = value instanceof Map ? (Map<String, Object>) value : new TreeMap<String, Object>();
            String previous = null;
            // Children sort here in plain string order; Firebase puts keys that parse as 32-bit
            // integers first, in numeric order, so previousChildName can differ.
            for (Map.Entry<String, Object> child : now.entrySet()) {
                Object before = seen.get(child.getKey());
                if (before == null) {
                    childListener.onChildAdded(new DataSnapshot(child.getKey(), child.getValue()), previous);
                } else if (!before.equals(child.getValue())) {
                    childListener.onChildChanged(new DataSnapshot(child.getKey(), child.getValue()), previous);
                }
                previous = child.getKey();
            }
            // onChildMoved is never called here; Firebase calls it when a child's place in an
            // ordered query changes.
            for (Map.Entry<String, Object> child : seen.entrySet()) {
                if (!now.containsKey(child.getKey())) {
                    childListener.onChildRemoved(new DataSnapshot(child.getKey(), child.getValue()));
                }
            }
            seen = now;
        }
    }
}
