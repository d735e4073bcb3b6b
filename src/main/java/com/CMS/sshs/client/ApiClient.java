package com.CMS.sshs.client;

import com.CMS.sshs.MyApplication;
import com.CMS.sshs.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API service on the base URL of the "base_url" setting.
 */
public class ApiClient {

    public static ApiService getService() {
        return new Retrofit.Builder()
                .baseUrl(MyApplication.getAppContext().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
