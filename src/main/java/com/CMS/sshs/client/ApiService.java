/*
 * Declares the Retrofit endpoints, all relative to the base URL that ApiClient sets. Every call
 * returns the raw ResponseBody, so each caller parses the JSON itself. Request bodies are model
 * objects serialized by the Gson converter. Endpoints that act for a signed-in member take the
 * whole Authorization header value as a parameter, which callers build as "Bearer " plus the
 * stored token.
 */
package com.CMS.sshs.client;

import com.CMS.sshs.models.UserChangeLvlId;
import com.CMS.sshs.models.UserChangePassword;
import com.CMS.sshs.models.UserForgotPass;
import com.CMS.sshs.models.UserLogin;
import com.CMS.sshs.models.UserSocialLogin;
import com.CMS.sshs.models.UserSocialRegister;
import com.CMS.sshs.models.UserUpdateProfile;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The web API's endpoints. Replies are handed on raw: each screen parses its own.
 */
public interface ApiService {

    @POST("api/login")
    Call<ResponseBody> login(@Body UserLogin userLogin);

    @POST("api/social-login")
    Call<ResponseBody> socialLogin(@Body UserSocialLogin userSocialLogin);

    @POST("api/social-register")
    Call<ResponseBody> socialRegister(@Body UserSocialRegister userSocialRegister);

    @POST("api/forgot-password")
    Call<ResponseBody> forgotPassword(@Body UserForgotPass userForgotPass);

    /**
     * GET requests carry no body; the member is identified only by the token header.
     */
    @GET("api/myprofile")
    Call<ResponseBody> myprofile(@Header("Authorization") String token);

    @GET("api/memberpages")
    Call<ResponseBody> memberpages(@Header("Authorization") String token);

    @POST("api/update-profile")
    Call<ResponseBody> updateProfile(@Header("Authorization") String token, @Body UserUpdateProfile userUpdateProfile);

    @POST("api/change-password")
    Call<ResponseBody> changePassword(@Header("Authorization") String token, @Body UserChangePassword userChangePassword);

    @POST("api/change-level")
    Call<ResponseBody> changeLvlId(@Header("Authorization") String token, @Body UserChangeLvlId userChangeLvlId);
}
