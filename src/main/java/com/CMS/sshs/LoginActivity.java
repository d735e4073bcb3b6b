/*
 * Signs the user in by email and password, Google or Facebook, and on success hands over to
 * LoadingActivity. All three paths expect a JSON reply whose "success" object holds a token, which
 * is written under "token" in the "userData" preferences that LoadingActivity reads. Google and
 * Facebook first get the account's email and id from their SDKs and then post them through
 * ControllerSocialLogin. Their results come back through onActivityResult, which sends the Google
 * request code to handleSignInResult and every other code to the Facebook CallbackManager. The
 * sign-up and forgotten-password buttons only open their own activities.
 */
package com.CMS.sshs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.CMS.sshs.client.ControllerGoogle;
import com.CMS.sshs.client.ControllerLogin;
import com.CMS.sshs.client.ControllerSocialLogin;
import com.CMS.sshs.models.UserLogin;
import com.CMS.sshs.models.UserSocialLogin;
import com.facebook.AccessToken;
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
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    /**
     * View fields bound in onCreate; they stay null until setContentView and the findViewById
     * calls below have run.
     */
    public EditText email, password;
    public Button signIn;
    public Button forgotPass;
    public Button signGoogle;
    public LoginButton signFacebook;
    public Button singUpHere;

    /**
     * Created and initialised in onCreate before the Google button's listener can use it; its
     * RC_SIGN_IN constant is also what onActivityResult matches to spot the Google result.
     */
    private ControllerGoogle controllerGoogle;

    /**
     * Has to exist before registerCallback, and every non-Google activity result is passed to it,
     * since that is how the Facebook button's callback gets invoked.
     */
    private CallbackManager callbackManager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        // Set Contents
        email = findViewById(R.id.edit_email);
        password = findViewById(R.id.edit_password);
        signIn = findViewById(R.id.button_signin);
        forgotPass = findViewById(R.id.button_forgotPass);
        signGoogle = findViewById(R.id.button_google);
        signFacebook = findViewById(R.id.button_facebook);
        singUpHere = findViewById(R.id.sing_up);

        // The email permission is what lets the Graph request in getUserProfile return an email
        // field; without it that key is absent from the reply.
        signFacebook.setPermissions(Arrays.asList("email", "public_profile"));
        callbackManager = CallbackManager.Factory.create();

        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("SignupPressed", "signup pressed");
                // Only empty fields are rejected: a field holding just spaces passes this check
                // and is sent to the server as typed.
                if(!email.getText().toString().isEmpty() && !password.getText().toString().isEmpty())
                {
                    UserLogin userLogin = new UserLogin(
                        email.getText().toString(),
                        password.getText().toString()
                    );

                    // The call returns at once; the outcome arrives later in one of the callback
                    // methods below.
                    new ControllerLogin().load(userLogin,
                        new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    try {
                                        JSONObject respdata = new JSONObject(response.body().string());
                                        // The token sits at success.token; a body without it
                                        // throws JSONException and is reported as wrong
                                        // credentials, the same message as for a non-2xx response.
                                        String token = respdata.getJSONObject("success").getString("token");
                                        Log.d("1111", "'213123123_ " + response.body().string());

                                        SharedPreferences.Editor editor = getSharedPreferences("userData", Context.MODE_PRIVATE).edit();
                                        editor.putString("token", token);
                                        editor.commit();
                                        // Unlike the social logins, this start sets no clear-task
                                        // flags, so LoginActivity stays in the back stack beneath
                                        // the loading flow.
                                        Intent goToMain = new Intent(LoginActivity.this, LoadingActivity.class);
                                        startActivity(goToMain);
                                    } catch (IOException | JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(LoginActivity.this, "Undefined email or password", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Log.d("QuestionsCallback", "Code: " + response.code() + " Message: " + response.message());
                                    Toast.makeText(LoginActivity.this, "Undefined email or password", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // onFailure covers requests that got no response at all, so it is
                                // reported as a connection problem rather than bad credentials.
                                Toast.makeText(LoginActivity.this, "No internet connection!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    );
                }
                else
                    Toast.makeText(LoginActivity.this, "Undefined email or password", Toast.LENGTH_SHORT).show();


            }
        });

        forgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("forgotPass", "forgotPass pressed");
                Intent signinpage = new Intent(LoginActivity.this, ActivityForgotPass.class);
                startActivity(signinpage);
            }
        });

        controllerGoogle = new ControllerGoogle();
        // Initialised with this activity before any click can reach controllerGoogle.signIn.
        controllerGoogle.init(this);
        signGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("signGoogle", "signGoogle pressed");
                controllerGoogle.signIn();
            }
        });

        signFacebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The SDK's current token is read again instead of the one in loginResult; when it
                // is null no profile request is made and nothing is shown.
                boolean isLoggedOut = AccessToken.getCurrentAccessToken() == null;
                Log.d("API123", isLoggedOut + " ??");
                if (!isLoggedOut) {
                    getUserProfile(AccessToken.getCurrentAccessToken());
                }
            }

            // Cancelling or failing the Facebook dialog does nothing here, so the user simply
            // stays on this screen.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
            }
        });

        singUpHere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("termsOfUse", "termsOfUse pressed");
                Intent signinpage = new Intent(LoginActivity.this, SingUpActivity.class);
                startActivity(signinpage);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by request code: the Google code goes to handleSignInResult, and
        // every other code goes to the Facebook CallbackManager, which calls the callback
        // registered in onCreate.
        if (requestCode == ControllerGoogle.RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in did not succeed; the catch at the bottom
            // reports it without contacting the server.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Google's email and account id are sent in the same UserSocialLogin shape that
            // getUserProfile builds for Facebook.
            UserSocialLogin userSocialLogin = new UserSocialLogin(
                    account.getEmail(),
                    account.getId()
            );

            new ControllerSocialLogin().socialLogin(userSocialLogin,
                    new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                try {
                                    JSONObject respdata = new JSONObject(response.body().string());
                                    // Same success.token layout as the email login; a reply
                                    // without it lands in the catch and shows the Google error.
                                    String token = respdata.getJSONObject("success").getString("token");

                                    SharedPreferences.Editor editor = getSharedPreferences("userData", Context.MODE_PRIVATE).edit();
                                    editor.putString("token", token);
                                    editor.commit();
                                    Intent goToMain = new Intent(LoginActivity.this, LoadingActivity.class);
                                    // The clear-task flags remove LoginActivity, so Back from the
                                    // loading flow does not return to the login form.
                                    goToMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(goToMain);
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(LoginActivity.this, "Unavailable Google login", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(LoginActivity.this, "Unavailable Google login", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Toast.makeText(LoginActivity.this, "Unavailable Google login", Toast.LENGTH_SHORT).show();
                        }

                    }
            );

            // Runs right after the request is started, before any response has arrived.
            Log.d("21112", "handleSignInResult: " + account.getEmail() + "___" + account.getId());

        } catch (ApiException e) {
            Log.w("TAG", "signInResult:failed code=" + e.getStatusCode());
            Toast.makeText(this, "Unavailable Google login", Toast.LENGTH_SHORT).show();
        }
    }

    private void getUserProfile(AccessToken currentAccessToken) {
        // Asks the Graph API for the signed-in Facebook user, then posts that user's email and id
        // to the same social-login endpoint as Google.
        GraphRequest request = GraphRequest.newMeRequest(
                currentAccessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.d("TAG", object.toString());
                        try {
                            // The names are read and thrown away, but each read still needs its
                            // key, so a reply missing either stops here before any server call.
                            object.getString("first_name");
                            object.getString("last_name");
                            // Without the email permission the reply has no email key; the
                            // JSONException is only printed, so the user sees no message.
                            String email = object.getString("email");
                            String id = object.getString("id");

                            UserSocialLogin userSocialLogin = new UserSocialLogin(
                                    email,
                                    id
                            );



                            new ControllerSocialLogin().socialLogin(userSocialLogin,
                                    new Callback<ResponseBody>() {
                                        @Override
                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                            if (response.isSuccessful()) {
                                                try {
                                                    JSONObject respdata = new JSONObject(response.body().string());
                                                    String token = respdata.getJSONObject("success").getString("token");

                                                    SharedPreferences.Editor editor = getSharedPreferences("userData", Context.MODE_PRIVATE).edit();
                                                    editor.putString("token", token);
                                                    editor.commit();

                                                    Intent goToMain = new Intent(LoginActivity.this, LoadingActivity.class);
                                                    // Same clear-task start as the Google path, so
                                                    // LoginActivity does not remain behind
                                                    // LoadingActivity.
                                                    goToMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(goToMain);

                                                } catch (IOException | JSONException e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(LoginActivity.this, "Unavailable Facebook login", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(LoginActivity.this, "Unavailable Facebook login", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                                            Toast.makeText(LoginActivity.this, "Unavailable Facebook login", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                            );

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Limits the Graph reply to these four fields; the callback above reads all of them.
        parameters.putString("fields", "first_name,last_name,email,id");
        request.setParameters(parameters);
        // Returns immediately; the user's data arrives later in onCompleted above.
        request.executeAsync();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Same test as in LoadingActivity: an active network must exist and report itself
        // connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
}
