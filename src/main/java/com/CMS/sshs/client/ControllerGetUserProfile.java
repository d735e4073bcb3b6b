/*
 * Queues the profile request with the given Authorization value; the callback receives the raw
 * reply.
 */
package com.CMS.sshs.client;

import okhttp3.ResponseBody;
import retrofit2.Callback;

public class ControllerGetUserProfile {

    public void myprofile(String token, Callback<ResponseBody> callback) {
        ApiClient.getService().myprofile(token).enqueue(callback);
    }
}
