/*
 * Queues the change-password request with the Authorization value and the body; Retrofit delivers
 * the reply to the callback.
 */
package com.CMS.sshs.client;

import com.CMS.sshs.models.UserChangePassword;

import okhttp3.ResponseBody;
import retrofit2.Callback;

public class ControllerChangePassword {

    public void changePassword(String token, UserChangePassword userChangePassword, Callback<ResponseBody> callback) {
        ApiClient.getService().changePassword(token, userChangePassword).enqueue(callback);
    }
}
