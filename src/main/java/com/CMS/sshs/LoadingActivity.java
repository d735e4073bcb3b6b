/*
 * Loads the signed-in user's data at startup and then opens MainActivity. With a network, it reads
 * the saved token from the "userData" preferences and starts two independent requests. One fetches
 * the profile and stores it through UserProfile and the same preferences. The other rebuilds the
 * level library in ControllerDB from the page content, the levels and their sub-levels. Only the
 * second request's success moves on, so MainActivity can open before the profile response has been
 * handled. With no network, or when the second request cannot reach the server, goHomeOffline
 * opens MainActivity only if ControllerDB already holds levels.
 */
package com.CMS.sshs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.CMS.sshs.DB.ControllerDB;
import com.CMS.sshs.DB.models.Levels;
import com.CMS.sshs.DB.models.SubLevels;
import com.CMS.sshs.client.ControllerGetUserProfile;
import com.CMS.sshs.client.ControllerMemberpages;
import com.CMS.sshs.models.UserProfile;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loading screen with no controls of its own; it leaves only by starting MainActivity with a
 * cleared task, or stays up when that start is never reached.
 */
public class LoadingActivity extends AppCompatActivity {
    private static final String TAG = "TEST";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);

        if (isNetworkConnected()){
            // LoginActivity writes the token under "token" after a successful login; when none is
            // stored the default "null" is used, so the header becomes "Bearer null" and the
            // server decides what happens.
            SharedPreferences prefs = getSharedPreferences("userData", Context.MODE_PRIVATE);
            Log.d("ikawgirir",""+prefs.getInt("guardNumber", -1));
            String token = prefs.getString("token", "null");
            Log.d("tagggg", "onCreate");

            // This request and the member-pages one below are started back to back and may
            // complete in either order; neither callback waits for the other.
            new ControllerGetUserProfile().myprofile("Bearer "+token, new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                try {

                                    Log.d("1111", "'213123123_ ");
                                    // The body stream can be read only once, so it is parsed into
                                    // a single JSONObject here and every field is taken from that
                                    // object.
                                    JSONObject responseresp = new JSONObject(response.body().string());
                                    // All fifteen keys must be present in the "success" object; a
                                    // missing one makes getString throw JSONException, which skips
                                    // all saving below and shows the error toast.
                                    UserProfile userProfile = new UserProfile(

                                            responseresp.getJSONObject("success").getString("email"),
                                            responseresp.getJSONObject("success").getString("id"),
                                            responseresp.getJSONObject("success").getString("name"),
                                            responseresp.getJSONObject("success").getString("receipt_no"),
                                            responseresp.getJSONObject("success").getString("phone"),
                                            responseresp.getJSONObject("success").getString("username"),
                                            responseresp.getJSONObject("success").getString("image"),
                                            responseresp.getJSONObject("success").getString("role"),
                                            responseresp.getJSONObject("success").getString("access_token"),
                                            responseresp.getJSONObject("success").getString("first_time_loginp"),
                                            responseresp.getJSONObject("success").getString("login_status"),
                                            responseresp.getJSONObject("success").getString("last_login"),
                                            responseresp.getJSONObject("success").getString("snid"),
                                            responseresp.getJSONObject("success").getString("created_at"),
                                            responseresp.getJSONObject("success").getString("updated_at")
                                    );
                                    // MainActivity fills its header through
                                    // UserProfile.getUserData, so this save is what it later
                                    // shows; email and name are also written under their own keys
                                    // in "userData".
                                    userProfile.saveUserData(LoadingActivity.this);
                                    Log.d("1111", "'213123123_wqewqeqeeq " + userProfile.image);
                                    SharedPreferences.Editor editor = getSharedPreferences("userData", Context.MODE_PRIVATE).edit();
                                    editor.putString("email", userProfile.email);
                                    editor.putString("name", userProfile.name);
                                    // commit writes synchronously, so both values are stored
                                    // before this callback returns.
                                    editor.commit();
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                    Log.d(TAG, "onResponse: faillle"+e.getMessage());
                                    Toast.makeText(LoadingActivity.this, "Error ", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Log.d("QuestionsCallback", "Code: " + response.code() + " Message: " + response.message());
                                Toast.makeText(LoadingActivity.this, "Error", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // A profile request that never reaches the server only shows a toast;
                            // unlike the member-pages request, it does not lead to the offline
                            // path.
                            Toast.makeText(LoadingActivity.this, "Error", Toast.LENGTH_SHORT).show();
                        }
                    });

                    new ControllerMemberpages().memberpages("Bearer "+token, new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                try {

                                    Log.d("1111", "'2131231w1wqeqeqqdw23_ ");
                                    JSONObject responseresp = new JSONObject(response.body().string());
                                    // Runs before loadingContent and before any level is added, so
                                    // whatever it resets is reset before this response's data goes
                                    // in.
                                    ControllerDB.getInstance().cleanLevels();
                                    // page_content is handed to ControllerDB as a string; it is
                                    // not parsed in this class.
                                    ControllerDB.getInstance().loadingContent(responseresp.getString("page_content"));
                                    JSONArray levels = responseresp.getJSONArray("levels");
                                    for(int i=0; i<levels.length(); i++){
                                        Levels level=new Levels();
                                        level.setLevel_id(levels.getJSONObject(i).getString("level_id"));
                                        level.setLevel_name(levels.getJSONObject(i).getString("level_name"));
                                        level.setLevel_image(levels.getJSONObject(i).getString("level_image"));
                                        // A level without is_purchased is stored as "1", which
                                        // MainActivity treats as owned; for example a level object
                                        // with only level_id, level_name, level_image and
                                        // sub_level gets a card there like a bought one.
                                        if(levels.getJSONObject(i).has("is_purchased"))
                                            level.setLevel_isPurchased(levels.getJSONObject(i).getString("is_purchased"));
                                        else
                                            level.setLevel_isPurchased("1");
                                        // Each level is stored before its sub-levels are read, so
                                        // a level whose "sub_level" array is missing throws after
                                        // it was already added; the catch then shows the error and
                                        // skips navigation, and the levels stored so far stay in
                                        // ControllerDB.
                                        ControllerDB.getInstance().loadingLevels(level);
                                        Log.d(TAG, "onResponse: LDllwldwldlw "+level.getLevel_name());
                                        JSONArray sub_levels = levels.getJSONObject(i).getJSONArray("sub_level");
                                        for(int j=0; j < sub_levels.length(); j++){
                                            SubLevels sub_level = new SubLevels();
                                            sub_level.setSubLevel_id(sub_levels.getJSONObject(j).getString("sub_level_id"));
                                            sub_level.setSubLevel_name(sub_levels.getJSONObject(j).getString("sub_level_name"));
                                            sub_level.setSubLevel_image(sub_levels.getJSONObject(j).getString("sub_level_image"));
                                            // The parent id comes from the Levels object, not from
                                            // the sub-level JSON; it is what ties each sub-level
                                            // to the level being looped.
                                            sub_level.setMainLevel_id(level.getLevel_id());
                                            ControllerDB.getInstance().loadingSubLevels(sub_level);
                                            Log.d(TAG, "onResponse: LDllwldwldlw2 "+sub_level.getMainLevel_id());
                                        }

                                    }
                                    Log.d(TAG, "onResfkwjqnflkenjrjnq "+ responseresp.getString("levels"));

                                    // Reached only once every level and sub-level has parsed; the
                                    // clear-task flags drop this screen and anything beneath it,
                                    // so Back from MainActivity does not come back here.
                                    Intent goToMain = new Intent(LoadingActivity.this, MainActivity.class);
                                    goToMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(goToMain);
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                    Log.d(TAG, "onResponse: "+e.getMessage());
                                    Toast.makeText(LoadingActivity.this, "Error", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Log.d("QuestionsCallback", "Code: " + response.code() + " Message: " + response.message());
                                Toast.makeText(LoadingActivity.this, "Error", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // An unreachable server is handled as no network: home on the cached library.
                            goHomeOffline();
                        }
                    });
        }
        else{
            // With no network no request is made, and the cached library decides whether the user
            // moves on.
            goHomeOffline();
        }

    }

    /**
     * Without the server, says so and goes home on the library cached by an earlier load, if any.
     */
    private void goHomeOffline() {
        Toast.makeText(this, "No internet connection!", Toast.LENGTH_SHORT).show();
        // With no cached levels the user stays on this loading screen after the toast, and nothing
        // in this activity starts another request.
        if(ControllerDB.getInstance().getAllLevels().size()>0)
        {
            Intent goToMain = new Intent(LoadingActivity.this, MainActivity.class);
            goToMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(goToMain);
        }
    }
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts as online only when an active network exists and reports itself connected;
        // getActiveNetworkInfo is queried once for the null check and again for the state.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
}
