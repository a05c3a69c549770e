package com.google.firebase.auth;

/**
 * Stand-in for the Firebase auth user (not served here): the signed-in Google account, a() its id.
 */
public class n {
    private final String uid;

    public n(String uid) {
        this.uid = uid;
    }

    public String a() {
        return uid;
    }
}
