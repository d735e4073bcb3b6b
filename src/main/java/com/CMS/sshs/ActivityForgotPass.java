/*
 * Lets a user request a password reset by email. The restore button's click handler checks the
 * field in two stages, first that it is not empty and then that it matches Android's EMAIL_ADDRESS
 * pattern. Only then does it build a UserForgotPass and pass it to ControllerForgotPass.forgot
 * with a Retrofit callback. A successful reply is parsed as JSON, its "success" text is shown and
 * the screen closes. An HTTP error, an unreadable body or a network failure each ends in a toast
 * and leaves the screen open.
 */
package com.CMS.sshs;

import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.CMS.sshs.client.ControllerForgotPass;
import com.CMS.sshs.models.UserForgotPass;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityForgotPass extends AppCompatActivity {
    public Button forgotPass;
    public EditText emailForgot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpass);

        forgotPass = findViewById(R.id.button_restore);
        emailForgot = findViewById(R.id.editTextTextEmailAddress);

        forgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("forgotPassPressed", "forgotPass pressed");
                // An empty field is rejected first, so the pattern check below only sees non-empty
                // text and each case gets its own toast.
                if (!emailForgot.getText().toString().isEmpty()) {
                    if (validEmail(emailForgot.getText().toString())) {

                        UserForgotPass userForgot = new UserForgotPass(
                                emailForgot.getText().toString()
                        );
                        new ControllerForgotPass().forgot(userForgot, new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    try {
                                        // The body can be read only once, so it is kept as one
                                        // trimmed string for both logging and parsing.
                                        String responseResult = response.body().string().trim();
                                        Log.d("TAG", "onResponse: " + responseResult);

                                        JSONObject responseJson = new JSONObject(responseResult);

                                        Log.d("TAG", "onResponse: " + responseJson);
                                        // getString throws JSONException when the reply has no
                                        // "success" key, which sends control to the catch below
                                        // instead of closing the screen.
                                        Toast.makeText(ActivityForgotPass.this, responseJson.getString("success"), Toast.LENGTH_SHORT).show();
                                        onBackPressed();
                                    } catch (IOException | JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(ActivityForgotPass.this, "Undefined email11", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // Reached for non-2xx status codes; the code and message go to
                                    // the log and the user sees a generic email error.
                                    Log.d("QuestionsCallback", "Code: " + response.code() + " Message: " + response.message());
                                    Toast.makeText(ActivityForgotPass.this, "Undefined email222", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // Any transport-level failure, such as an unreachable host, is
                                // reported to the user as lost connectivity.
                                Toast.makeText(ActivityForgotPass.this, "No internet connection!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(ActivityForgotPass.this, "Undefined email", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ActivityForgotPass.this, "Undefined email or password", Toast.LENGTH_SHORT).show();
                }
            }

        });


    }



    /**
     * True only when the whole string matches the platform email pattern; for example "name"
     * without an @ fails.
     */
    private boolean validEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

}
