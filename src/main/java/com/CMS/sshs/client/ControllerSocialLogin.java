/*
 * Queues the social login request built from a provider account and passes the raw reply to the
 * callback.
 */
package com.CMS.sshs.client;

import com.CMS.sshs.models.UserSocialLogin;

import okhttp3.ResponseBody;
import retrofit2.Callback;

public class ControllerSocialLogin {

    public void socialLogin(UserSocialLogin userSocialLogin, Callback<ResponseBody> callback) {
        ApiClient.getService().socialLogin(userSocialLogin).enqueue(callback);
    }
}
