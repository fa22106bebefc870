// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the in-memory tree of
// the FirebaseDatabase stand-in; setValue writes there at once.
package com.google.firebase.database;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushStamp;

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    public DatabaseReference child(String pathString) {
        // The real child rejects '.', '#', '$', '[' and ']'; this stub does not.
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(split(pathString));
        return new DatabaseReference(database, childPath);
    }

    /**
     * A child with a new key: a hex time stamp that grows with every call, then random digits, so
     * keys sort in creation order and never repeat. Nothing is written.
     */
    public DatabaseReference push() {
        long stamp;
        synchronized (DatabaseReference.class) {
            stamp = Math.max(System.currentTimeMillis() * 1000, lastPushStamp + 1);
            lastPushStamp = stamp;
        }
        // Real push keys are 20 characters; these are 21.
        String key = String.format("-%015x%05x", stamp, RANDOM.nextInt(1 << 20));
        return child(key);
    }

    /** The last part of the path, or null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Everything is in memory already, so this does nothing. */
    public void keepSynced(boolean keepSynced) {
    }

    /**
     * Replaces the value here. Maps become child nodes; null or an empty map removes the node,
     * along with parents left empty.
     */
    public void setValue(Object value) {
        // Stores non-map values as given and returns nothing; the real one converts objects and
        // lists and returns a Task.
        Object node = copy(value);
        synchronized (database) {
            if (path.isEmpty()) {
                database.root.clear();
                if (node instanceof Map) {
                    database.root.putAll(asNode(node));
                }
                return;
            }
            List<Map<String, Object>> parents = new ArrayList<>();
            Map<String, Object> parent = database.root;
            for (String key : path.subList(0, path.size() - 1)) {
                parents.add(parent);
                Object next = parent.get(key);
                if (!(next instanceof Map)) {
                    if (node == null) {
                        return;
                    }
                    next = new LinkedHashMap<String, Object>();
                    parent.put(key, next);
                }
                parent = asNode(next);
            }
            if (node != null) {
                parent.put(getKey(), node);
                return;
            }
            parent.remove(getKey());
            for (int i = parents.size() - 1; i >= 0 && parent.isEmpty(); i--) {
                parent = parents.get(i);
                parent.remove(path.get(i));
            }
        }
    }

    /**
     * For tests only: a copy of what is stored here (a Map for a node with children), or null if
     * nothing is.
     */
    public Object getValueForTest() {
        synchronized (database) {
            Object node = database.root;
            for (String key : path) {
                if (!(node instanceof Map)) {
                    return null;
                }
                node = asNode(node).get(key);
            }
            return copy(node);
        }
    }

    /** A deep copy with maps turned into nodes; null for null or an empty map. */
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> node = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(entry.getValue());
            if (child != null) {
                node.put(String.valueOf(entry.getKey()), child);
            }
        }
        return node.isEmpty() ? null : node;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asNode(Object node) {
        return (Map<String, Object>) node;
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
