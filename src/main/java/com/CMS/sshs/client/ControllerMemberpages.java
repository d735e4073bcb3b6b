/*
 * Queues the member pages request with the Authorization value; the raw reply goes to the
 * callback.
 */
package com.CMS.sshs.client;

import okhttp3.ResponseBody;
import retrofit2.Callback;

public class ControllerMemberpages {

    public void memberpages(String token, Callback<ResponseBody> callback) {
        ApiClient.getService().memberpages(token).enqueue(callback);
    }
}
