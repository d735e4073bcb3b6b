/*
 * Wraps Google sign-in for one activity. init builds a client that also requests the account
 * email. signIn starts Google's sign-in screen for a result under RC_SIGN_IN, which returns to
 * that activity's onActivityResult.
 */
package com.CMS.sshs.client;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Google sign-in for one screen: the account comes back to that screen's onActivityResult under
 * request code RC_SIGN_IN.
 */
public class ControllerGoogle {

    /**
     * SingUpActivity compares against this code to tell Google's result from Facebook's.
     */
    public static final int RC_SIGN_IN = 333;

    private Activity activity;
    private GoogleSignInClient googleSignInClient;

    public void init(Activity activity) {
        this.activity = activity;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(activity, options);
    }

    public void signIn() {
        activity.startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }
}
