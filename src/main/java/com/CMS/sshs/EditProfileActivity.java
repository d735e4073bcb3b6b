/*
 * Lets the signed-in user edit name and phone and optionally change the password. onCreate loads
 * the cached UserProfile, fills the fields and avatar, and builds a bearer header from the token
 * in the userData preferences. A single save click runs two independent checks. A profile update
 * goes through ControllerUpdateProfile when name and phone are both filled, and a password change
 * goes through ControllerChangePassword when both password fields are filled and differ. Each
 * request has its own callback and toasts, so one can succeed while the other fails. Only a
 * successful profile update saves the local copy and reopens ProfileActivity in a fresh task.
 */
package com.CMS.sshs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.CMS.sshs.client.ControllerChangePassword;
import com.CMS.sshs.client.ControllerUpdateProfile;
import com.CMS.sshs.models.UserChangePassword;
import com.CMS.sshs.models.UserProfile;
import com.CMS.sshs.models.UserUpdateProfile;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends AppCompatActivity {
    public TextView email;
    public EditText name, phone, password, oldpassword;
    public ImageView avatar_img;
    public ImageButton home, compass, cart;
    public Button save;
    private static final String TAG = "";
    /**
     * The locally cached profile; it is read in onCreate, then overwritten and saved after a
     * successful update.
     */
    public UserProfile userProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editprofile);
        name = findViewById(R.id.name);
        email = findViewById(R.id.email_prof);
        phone = findViewById(R.id.phone);
        password = findViewById(R.id.password);
        oldpassword = findViewById(R.id.oldpassword);
        save = findViewById(R.id.btn_save);
        home = findViewById(R.id.button_home);
        compass = findViewById(R.id.button_compass);
        cart = findViewById(R.id.button_card);
        avatar_img = findViewById(R.id.avatar_img);

        userProfile = new UserProfile();

        // Fills userProfile's public fields from storage; image, name, email and phone are read
        // right after this, so it must run first.
        userProfile.getUserData(MyApplication.getAppContext());
        // An empty image URL leaves the layout's default avatar in place.
        if (!userProfile.image.isEmpty()) {
            Picasso.get()
                    .load(userProfile.image)
                    .into(avatar_img);
        }

        SharedPreferences sp = getSharedPreferences("userData", MODE_PRIVATE);

        // The email is captured once and shown in a non-editable TextView; the update request
        // always sends this value, so the email cannot be changed on this screen.
        String profileEmail = userProfile.email;
        // A missing token falls back to the text null, giving "Bearer null"; both requests below
        // reuse this header string.
        String bearerToken = "Bearer " + sp.getString("token", "null");

        name.setText(userProfile.name);
        email.setText(profileEmail);
        phone.setText(userProfile.phone);
        Log.d(TAG, "onCreate: email " + email);
        Log.d(TAG, "onCreate: email2222 " + profileEmail);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Compass pressed");
                Intent mainActivity = new Intent(EditProfileActivity.this, MainActivity.class);
                EditProfileActivity.this.startActivity(mainActivity);
            }
        });

        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Cart pressed");
                Intent productsActivity = new Intent(EditProfileActivity.this, ProductsActivity.class);
                EditProfileActivity.this.startActivity(productsActivity);

            }
        });

        compass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Profile pressed");
                Intent playlistActivity = new Intent(EditProfileActivity.this, PlaylistActivity.class);
                EditProfileActivity.this.startActivity(playlistActivity);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four fields are read once when save is clicked, so both requests work from
                // the same snapshot.
                String newName = name.getText().toString();
                String newPhone = phone.getText().toString();
                String newPassword = password.getText().toString();
                String oldPasswordText = oldpassword.getText().toString();
                // Only name and phone are required, and they are checked only for being empty.
                if (!newName.isEmpty() && !newPhone.isEmpty()) {
                    Log.d(TAG, "onClick: PARAMS name "+newName+"email "+newPhone);
                    // The email comes from the stored profile, not from user input.
                    UserUpdateProfile userUp = new UserUpdateProfile(newName, profileEmail, newPhone);
                    new ControllerUpdateProfile().update(bearerToken, userUp, new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                try {
                                    Log.d(TAG, "onResponse: UPATE");
                                    String responseResult = response.body().string().trim();
                                    Log.d("TAG", "onResponse: " + responseResult);
                                    // Parsing only confirms that the body is JSON; a non-JSON
                                    // reply lands in the catch, and the local profile stays
                                    // unchanged because the assignments come after this line.
                                    JSONObject responseJson = new JSONObject(responseResult);
                                    Log.d("TAG", "onResponse: " + responseJson);
                                    userProfile.email = profileEmail;
                                    userProfile.name = newName;
                                    userProfile.phone = newPhone;
                                    Toast.makeText(EditProfileActivity.this, "Profile updated", Toast.LENGTH_SHORT).show();
                                    // The cached profile is saved only after the server accepts
                                    // the update.
                                    userProfile.saveUserData(MyApplication.getAppContext());

                                    // Replaces the whole back stack with a fresh ProfileActivity,
                                    // so pressing back does not return to this form.
                                    Intent intent = new Intent(EditProfileActivity.this, ProfileActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(EditProfileActivity.this, "Please enter correct values", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Log.d("QuestionsCallback", "Code: " + response.code() + " Message: " + response.message());
                                Toast.makeText(EditProfileActivity.this, "Please enter correct values", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Toast.makeText(EditProfileActivity.this, "No internet connection!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    Log.d("ssqssq", "Save pressed");
                } else {
                    // Runs when name or phone is empty; the password branch below still runs on
                    // the same click.
                    Log.d("QuestionsCallback", "Code: SMTH got wrong");
                    Toast.makeText(EditProfileActivity.this, "Please enter correct values", Toast.LENGTH_SHORT).show();
                }

                // Both password fields must be filled and must differ; for example, old "abc" and
                // new "abc" skips the request and falls through to the error toast below.
                if (!newPassword.isEmpty() && !oldPasswordText.isEmpty() && !newPassword.equals(oldpassword.getText().toString())) {
                    Log.d(TAG, "onClick: passwords entered");
                    UserChangePassword userChan = new UserChangePassword(newPassword, oldPasswordText);
                    new ControllerChangePassword().changePassword(bearerToken, userChan, new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            Log.d(TAG, "onResponse: kwhbvchjbvhekvbe "+response.body()+"ejkw "+response.isSuccessful());
                            if (response.isSuccessful()) {
                                try {
                                    String responseResult = response.body().string().trim();
                                    Log.d("TAG", "onResponse: " + responseResult);
                                    JSONObject responseJson = new JSONObject(responseResult);
                                    Log.d("TAG", "onResponse: " + responseJson);
                                    Toast.makeText(EditProfileActivity.this, "Password updated", Toast.LENGTH_SHORT).show();
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(EditProfileActivity.this, "Please enter correct values", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Log.d("QuestionsCallback", "Code: " + response.code() + " Message: " + response.message());
                                Toast.makeText(EditProfileActivity.this, "Please enter correct values", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Toast.makeText(EditProfileActivity.this, "No internet connection!", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (!newPassword.isEmpty() || !oldPasswordText.isEmpty()) {
                    // Reached when only one password field is filled or both hold the same text;
                    // with both empty nothing happens, so saving only the profile shows no
                    // password error.
                    Log.d("QuestionsCallback", "Code: SMTH got wrong");
                    Toast.makeText(EditProfileActivity.this, "Please enter correct values", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private boolean validEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

}
