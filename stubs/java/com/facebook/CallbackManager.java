// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): see LoginButton.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

public class CallbackManager {
    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void register(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginButton.REQUEST_CODE || callback == null) {
            return false;
        }
        // This stub never calls onError, which the SDK calls on login errors.
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("id") != null) {
            AccessToken.setCurrentAccessToken(new AccessToken(data.getExtras()));
            callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
