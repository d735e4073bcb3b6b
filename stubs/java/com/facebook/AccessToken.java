// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): see LoginButton.
package com.facebook;

import android.os.Bundle;

public class AccessToken {
    private static AccessToken current;

    private final Bundle account;

    AccessToken(Bundle account) {
        this.account = account;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getUserId() {
        return account.getString("id");
    }

    String getAccountField(String name) {
        return account.getString(name);
    }
}
