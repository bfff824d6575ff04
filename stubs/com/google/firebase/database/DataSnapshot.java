// Stand-in for the Firebase Realtime Database client's snapshot: a copy of the data at one path.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(FirebaseDatabase.key(name), FirebaseDatabase.at(value, name));
    }

    /** A String, Long, Double or Boolean for a leaf, a Map for a node with children, null if absent. */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object entry : ((Map) value).entrySet()) {
                children.add(new DataSnapshot((String) ((Map.Entry) entry).getKey(), ((Map.Entry) entry).getValue()));
            }
        }
        return children;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }
}
