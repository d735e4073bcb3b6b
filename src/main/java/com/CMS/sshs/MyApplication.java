package com.CMS.sshs;

import android.app.Application;
import android.content.Context;

import com.CMS.sshs.DB.ControllerDB;

/**
 * Keeps the application context for the classes that have none of their own, and opens the local
 * database before any screen uses it.
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ControllerDB.getInstance().init();
    }

    public static Context getAppContext() {
        return context;
    }
}
