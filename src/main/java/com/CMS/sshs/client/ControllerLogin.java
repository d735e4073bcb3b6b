/*
 * Queues the email-and-password login request and hands the server's raw reply to the callback.
 */
package com.CMS.sshs.client;

import com.CMS.sshs.models.UserLogin;

import okhttp3.ResponseBody;
import retrofit2.Callback;

public class ControllerLogin {

    public void load(UserLogin userLogin, Callback<ResponseBody> callback) {
        ApiClient.getService().login(userLogin).enqueue(callback);
    }
}
