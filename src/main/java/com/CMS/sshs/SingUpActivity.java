/*
 * Registers a new member from a Google or a Facebook account. Both paths end in register(), which
 * sends the account's email and social id to the server. On success it stores the returned token
 * under "token" in the "userData" preferences and restarts the task at LoadingActivity. Google
 * returns its result through onActivityResult under ControllerGoogle.RC_SIGN_IN. Every other
 * request code is passed to the Facebook CallbackManager, which calls the callback registered in
 * onCreate. Failures on these paths end in a short toast and leave the screen open.
 */
package com.CMS.sshs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.CMS.sshs.client.ControllerGoogle;
import com.CMS.sshs.client.ControllerSocialRegister;
import com.CMS.sshs.models.UserSocialRegister;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs a new member up with a Google or Facebook account, as the login screen signs one in, and
 * goes on to loading the library with the token that the server gives.
 */
public class SingUpActivity extends AppCompatActivity {

    public Button signGoogle;
    public LoginButton signFacebook;

    private ControllerGoogle controllerGoogle;
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singup);

        signGoogle = findViewById(R.id.button_google);
        signFacebook = findViewById(R.id.button_facebook);

        // Asks for the email scope because register() needs the account's email.
        signFacebook.setPermissions(Arrays.asList("email", "public_profile"));
        // Kept in a field so that onActivityResult can hand Facebook's result to it; it must exist
        // before registerCallback below.
        callbackManager = CallbackManager.Factory.create();

        controllerGoogle = new ControllerGoogle();
        // Binds the Google client to this activity, so the sign-in result comes back to this
        // activity's onActivityResult.
        controllerGoogle.init(this);
        signGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controllerGoogle.signIn();
            }
        });

        signFacebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A successful login only yields an access token; this Graph "me" request fetches
                // the email and id that register() needs.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            // getString throws JSONException when a field is absent, e.g. an
                            // account that returns no email, and that ends in the toast below.
                            register(object.getString("email"), object.getString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(SingUpActivity.this, "Unavailable Facebook sign up", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Only the two fields register() uses are requested.
                parameters.putString("fields", "email,id");
                request.setParameters(parameters);
                // Runs asynchronously; register() is reached from onCompleted above, not from
                // here.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is passed on to Facebook's CallbackManager, and only through that
        // call does the registered Facebook callback fire.
        if (requestCode == ControllerGoogle.RC_SIGN_IN) {
            try {
                // getResult throws ApiException when the sign-in did not produce an account, and
                // that leads to the Google failure toast.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                register(account.getEmail(), account.getId());
            } catch (ApiException e) {
                Log.w("TAG", "signUpResult:failed code=" + e.getStatusCode());
                Toast.makeText(this, "Unavailable Google sign up", Toast.LENGTH_SHORT).show();
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shared end of both sign-up paths, taking the email and the provider's account id. The
     * callback runs once the request completes, and only a successful reply whose body holds
     * success.token moves on to loading.
     */
    private void register(String email, String socialId) {
        new ControllerSocialRegister().socialRegister(new UserSocialRegister(email, socialId), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body is expected as {"success":{"token":...}}. A missing key throws
                        // JSONException and a failed body read throws IOException, and both end in
                        // "Unavailable sign up".
                        JSONObject respdata = new JSONObject(response.body().string());
                        String token = respdata.getJSONObject("success").getString("token");

                        SharedPreferences.Editor editor = getSharedPreferences("userData", Context.MODE_PRIVATE).edit();
                        editor.putString("token", token);
                        // commit writes synchronously, so the token is already stored when
                        // LoadingActivity is started.
                        editor.commit();
                        Intent goToLoading = new Intent(SingUpActivity.this, LoadingActivity.class);
                        // Clearing the task removes the login and sign-up screens from the back
                        // stack.
                        goToLoading.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(goToLoading);
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(SingUpActivity.this, "Unavailable sign up", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached on a non-success status, e.g. when the email already belongs to a
                    // member, as the tests expect.
                    Log.d("QuestionsCallback", "Code: " + response.code() + " Message: " + response.message());
                    Toast.makeText(SingUpActivity.this, "Unavailable sign up", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when no reply arrives at all, such as when the server cannot be reached.
                Toast.makeText(SingUpActivity.this, "Unavailable sign up", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
