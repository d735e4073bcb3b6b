/*
 * Queues the forgot-password request, which needs no token, and hands the raw reply to the
 * callback.
 */
package com.CMS.sshs.client;

import com.CMS.sshs.models.UserForgotPass;

import okhttp3.ResponseBody;
import retrofit2.Callback;

public class ControllerForgotPass {

    public void forgot(UserForgotPass userForgotPass, Callback<ResponseBody> callback) {
        ApiClient.getService().forgotPassword(userForgotPass).enqueue(callback);
    }
}
