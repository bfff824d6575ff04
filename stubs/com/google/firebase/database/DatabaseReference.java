// Stand-in for the Firebase Realtime Database client's reference: a path into the in-process
// tree of FirebaseDatabase (stubs/).
package com.google.firebase.database;

import java.util.Locale;
import java.util.Map;

public class DatabaseReference {

    private static long lastPush;

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    /** A new child with a unique key; keys made later sort after earlier ones. */
    public DatabaseReference push() {
        // Keys here are a dash and 19 digits; Firebase's push keys are 20 characters mixing a
        // timestamp with random ones.
        synchronized (DatabaseReference.class) {
            lastPush = Math.max(lastPush + 1, System.currentTimeMillis() * 1000);
            return child(String.format(Locale.US, "-%019d", lastPush));
        }
    }

    public String getKey() {
        return FirebaseDatabase.key(path);
    }

    /**
     * updateChildren returns nothing here; Firebase's returns a Task.
     */
    public void updateChildren(Map<String, Object> values) {
        database.update(path, values);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(new FirebaseDatabase.Listener(path, listener, null), true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(new FirebaseDatabase.Listener(path, listener, null), false);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(new FirebaseDatabase.Listener(path, null, listener), true);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unlisten(path, listener);
    }
}
