/*
 * Fills the profile screen from the stored user data and links its buttons to home, profile
 * editing, notifications and the introduction screen. Logout clears the stored user data and calls
 * removeAllContent on the database. It then starts LoginActivity as the root of a new task, so
 * none of the signed-in screens stay behind it.
 */
package com.CMS.sshs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.CMS.sshs.DB.ControllerDB;
import com.CMS.sshs.models.UserProfile;
import com.squareup.picasso.Picasso;

/**
 * Shows the stored profile and leads to its settings. Logging out forgets the profile and the
 * library and returns to the login screen.
 */
public class ProfileActivity extends AppCompatActivity {

    public TextView name, email;
    public ImageView avatar_img;
    public Button editProfile, notifications, introduction, logout;
    public ImageButton home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        name = findViewById(R.id.text_name);
        email = findViewById(R.id.text_name2);
        avatar_img = findViewById(R.id.avatar_img);
        editProfile = findViewById(R.id.btn_edit_profile);
        notifications = findViewById(R.id.btn_notifications);
        introduction = findViewById(R.id.btn_introduction);
        logout = findViewById(R.id.btn_logout);
        home = findViewById(R.id.button_home);

        // The name, email and image fields are read off this object right after getUserData, so
        // that call has to come before the setText lines.
        UserProfile userProfile = new UserProfile();
        userProfile.getUserData(this);
        name.setText(userProfile.name);
        email.setText(userProfile.email);
        // An empty image string skips loading, so avatar_img keeps whatever the layout gives it.
        if (!userProfile.image.isEmpty())
            Picasso.get().load(userProfile.image).into(avatar_img);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProfileActivity.this, MainActivity.class));
            }
        });

        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProfileActivity.this, EditProfileActivity.class));
            }
        });

        notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProfileActivity.this, NotificationActivity.class));
            }
        });

        introduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProfileActivity.this, IntroductionActivity.class));
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored profile is cleared before the login screen is started, so that screen
                // opens with no member data.
                UserProfile.clearUserData(ProfileActivity.this);
                ControllerDB.getInstance().removeAllContent();
                Intent goToLogin = new Intent(ProfileActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK finishes every activity of the current task,
                // so Back from the login screen cannot return to the profile.
                goToLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(goToLogin);
            }
        });
    }
}
