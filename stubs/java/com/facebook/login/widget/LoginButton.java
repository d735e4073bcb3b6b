// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here). A click opens the service's
// login screen for result; its result intent carries the account as the extras "id", "email",
// "first_name" and "last_name", and the screen hands it to CallbackManager.onActivityResult, which
// signs the account in and calls the registered callback. "me" answers from that account.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    public static final int REQUEST_CODE = 64206;

    private List<String> permissions = new ArrayList<>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> {
            Context host = getContext();
            while (!(host instanceof Activity) && host instanceof ContextWrapper) {
                host = ((ContextWrapper) host).getBaseContext();
            }
            Intent login = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
            ((Activity) host).startActivityForResult(login, REQUEST_CODE);
        });
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(callback);
    }
}
