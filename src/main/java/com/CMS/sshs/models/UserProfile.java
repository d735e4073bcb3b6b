/*
 * Keeps a user's profile as fifteen public strings and copies them to and from a private
 * SharedPreferences file named userData. saveUserData writes every field under a key equal to its
 * name. getUserData reads the fields back, with the text "null" standing in for any missing key.
 * The static clearUserData overwrites every key with that same text rather than removing it, so a
 * cleared or never-saved profile reads back as the string "null", not as Java null.
 */
package com.CMS.sshs.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class UserProfile {
    public String email;
    public String id;
    public String name;
    public String receipt_no;
    public String phone;
    public String username;
    public String image;
    public String role;
    public String access_token;
    public String first_time_loginp;
    public String login_status;
    public String last_login;
    public String snid;
    public String created_at;
    public String updated_at;

    /**
     * Arguments follow the field order above; since all fifteen are strings, two swapped arguments
     * still compile and land in the wrong fields.
     */
    public UserProfile(String email, String id, String name, String receipt_no, String phone, String username, String image, String role, String access_token, String first_time_loginp, String login_status, String last_login, String snid, String created_at, String updated_at){
        this.email = email;
        this.id = id;
        this.name = name;
        this.receipt_no = receipt_no;
        this.phone = phone;
        this.username = username;
        this.image = image;
        this.role = role;
        this.access_token = access_token;
        this.first_time_loginp = first_time_loginp;
        this.login_status = login_status;
        this.last_login = last_login;
        this.snid = snid;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    /**
     * Leaves every field null until getUserData fills them from storage.
     */
    public UserProfile(){

    }

    /**
     * Stores each field through putString; per the SharedPreferences contract a null value removes
     * that key, so a later getUserData returns the text "null" for it.
     */
    public void saveUserData(Context context){
        SharedPreferences preferences = context.getSharedPreferences("userData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("email", email);
        editor.putString("id", id);
        editor.putString("name", name);
        editor.putString("receipt_no", receipt_no);
        editor.putString("phone", phone);
        editor.putString("username", username);
        editor.putString("image", image);
        editor.putString("role", role);
        editor.putString("access_token", access_token);
        editor.putString("first_time_loginp", first_time_loginp);
        editor.putString("login_status", login_status);
        editor.putString("last_login", last_login);
        editor.putString("snid", snid);
        editor.putString("created_at", created_at);
        editor.putString("updated_at", updated_at);
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so a
        // getUserData right after this sees the new values.
        editor.apply();

        // Logs an int stored under guardNumber, a key this class never writes, so it prints -1
        // unless other code sets it.
        Log.d("SKJSOPa", preferences.getInt("guardNumber",-1) + "");
    }

    /**
     * Overwrites every field from storage, discarding current values; any absent key yields the
     * four-letter text "null" rather than Java null.
     */
    public void getUserData(Context context){
        SharedPreferences preferences = context.getSharedPreferences("userData", Context.MODE_PRIVATE);
        Log.d("ikawgirir", preferences.getInt("guardNumber",-1) + "");
        email = preferences.getString("email", "null");
        id = preferences.getString("id", "null");
        name = preferences.getString("name", "null");
        receipt_no = preferences.getString("receipt_no", "null");
        phone = preferences.getString("phone", "null");
        username = preferences.getString("username", "null");
        image = preferences.getString("image", "null");
        role = preferences.getString("role", "null");
        access_token = preferences.getString("access_token", "null");
        role = preferences.getString("role", "null");
        first_time_loginp = preferences.getString("first_time_loginp", "null");
        login_status = preferences.getString("login_status", "null");
        last_login = preferences.getString("last_login", "null");
        snid = preferences.getString("snid", "null");
        created_at = preferences.getString("created_at", "null");
        updated_at = preferences.getString("updated_at", "null");
    }

    /**
     * Static so it needs no profile instance; each key gets the text "null" instead of being
     * removed, which getUserData then reads back unchanged.
     */
    public static void clearUserData(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences("userData", Context.MODE_PRIVATE).edit();
        editor.putString("email", "null");
        editor.putString("id", "null");
        editor.putString("name", "null");
        editor.putString("receipt_no", "null");
        editor.putString("phone", "null");
        editor.putString("username", "null");
        editor.putString("image", "null");
        editor.putString("role", "null");
        editor.putString("access_token", "null");
        editor.putString("role", "null");
        editor.putString("first_time_loginp", "null");
        editor.putString("login_status", "null");
        editor.putString("last_login", "null");
        editor.putString("snid", "null");
        editor.putString("created_at", "null");
        editor.putString("updated_at", "null");
        editor.apply();
    }
}
