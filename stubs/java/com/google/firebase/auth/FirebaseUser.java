package com.google.firebase.auth;

/**
 * Stand-in for the Firebase auth user (not served here): the signed-in Google account, getUid()
 * its id.
 */
public class FirebaseUser {
    private final String uid;

    public FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
