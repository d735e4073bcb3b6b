/*
 * Queues the profile update with the Authorization value and the new name, email and phone; the
 * raw reply reaches the callback.
 */
package com.CMS.sshs.client;

import com.CMS.sshs.models.UserUpdateProfile;

import okhttp3.ResponseBody;
import retrofit2.Callback;

public class ControllerUpdateProfile {

    public void update(String token, UserUpdateProfile userUpdateProfile, Callback<ResponseBody> callback) {
        ApiClient.getService().updateProfile(token, userUpdateProfile).enqueue(callback);
    }
}
