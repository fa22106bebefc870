// Stand-in for Firebase Auth's FirebaseAuth: no sign-in service; nobody is signed in until a test
// calls signInForTest.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    /**
     * Needs no FirebaseApp, unlike the real getInstance, which throws without one.
     */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** For tests only: makes a user with this id and e-mail the signed-in one and returns it. */
    public synchronized FirebaseUser signInForTest(String uid, String email) {
        currentUser = new FirebaseUser(uid, email);
        return currentUser;
    }
}
