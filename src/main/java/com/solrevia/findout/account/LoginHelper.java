/*
 * Starts Google sign-in from its constructor and expects the activity to forward its
 * onActivityResult calls to handleActivityResult. A successful result stores the account id in
 * FileStorage, where later screens can read it, and then reports a FirebaseUser built from that
 * id. An ApiException reports a failure instead.
 */
package com.solrevia.findout.account;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.auth.FirebaseUser;

import app.shared.core.data.FileStorage;

/**
 * Google sign-in, started only where Google Play services are usable. The signed-in user's id is
 * stored and handed to the callback.
 */
public class LoginHelper {
    /**
     * Request code that ties the sign-in result back to this helper in handleActivityResult.
     */
    private static final int signInRequest = 9001;

    public interface LoginCallback {
        void onLoginSuccess(FirebaseUser user);

        void onLoginFailed();
    }

    private final Activity activity;
    private final LoginCallback callback;

    public LoginHelper(Activity activity, LoginCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Without usable Play services nothing is launched, so no sign-in result will arrive for
        // this helper.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
            activity.startActivityForResult(GoogleSignIn.getClient(activity, options).getSignInIntent(), signInRequest);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored and left to the activity.
        if (requestCode != signInRequest) {
            return;
        }
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            new FileStorage(activity).setUserId(account.getId());
            callback.onLoginSuccess(new FirebaseUser(account.getId()));
        } catch (ApiException e) {
            callback.onLoginFailed();
        }
    }
}
