/*
 * Queues the change-level request with the given Authorization value and hands the raw reply to
 * the callback.
 */
package com.CMS.sshs.client;

import com.CMS.sshs.models.UserChangeLvlId;

import okhttp3.ResponseBody;
import retrofit2.Callback;

public class ControllerChangeLvlId {

    public void changeLvlId(String token, UserChangeLvlId userChangeLvlId, Callback<ResponseBody> callback) {
        ApiClient.getService().changeLvlId(token, userChangeLvlId).enqueue(callback);
    }
}
