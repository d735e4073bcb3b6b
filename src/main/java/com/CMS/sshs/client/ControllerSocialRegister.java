/*
 * Queues the social registration request; SingUpActivity calls it with the account's email and
 * social id and then reads the token from the reply.
 */
package com.CMS.sshs.client;

import com.CMS.sshs.models.UserSocialRegister;

import okhttp3.ResponseBody;
import retrofit2.Callback;

public class ControllerSocialRegister {

    public void socialRegister(UserSocialRegister userSocialRegister, Callback<ResponseBody> callback) {
        ApiClient.getService().socialRegister(userSocialRegister).enqueue(callback);
    }
}
