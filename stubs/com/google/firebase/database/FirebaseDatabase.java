// Stand-in for Firebase Realtime Database's FirebaseDatabase: one in-memory tree of values that
// lives as long as the process; nothing is sent anywhere.
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The root node; inner nodes are Map<String, Object>, leaves are the stored values. */
    final Map<String, Object> root = new LinkedHashMap<>();

    private FirebaseDatabase() {
    }

    /**
     * Needs no FirebaseApp, unlike the real getInstance.
     */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** A reference to the slash-separated path; "" or "/" is the root. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.split(path));
    }
}
