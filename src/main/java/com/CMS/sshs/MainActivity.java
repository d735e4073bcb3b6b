/*
 * Shows the home screen: the stored profile's name, email and avatar, a row of navigation buttons,
 * and one card for each purchased level held in ControllerDB. Profile data comes from
 * UserProfile.getUserData and the levels from ControllerDB.getAllLevels, both filled earlier by
 * LoadingActivity. Each navigation button opens its screen with a cleared task, while tapping a
 * level card opens SubLevelActivity on top of this screen with the level's id as the "lvl_id"
 * extra.
 */
package com.CMS.sshs;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.CMS.sshs.DB.ControllerDB;
import com.CMS.sshs.DB.models.Levels;
import com.CMS.sshs.models.UserProfile;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * compass and customPlaylist both lead to CustomPlaylistActivity, and profile and settings
     * both lead to ProfileActivity.
     */
    public ImageButton compass, cart, profile, customPlaylist, settings;
    public TextView name, userName, text_notAdded;
    public static String TAG = "TEST";

    public LinearLayout scroll_items;
    public ImageView avatar_img;

    private UserProfile userProfile;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Main Menu
        compass = findViewById(R.id.button_compass);
        cart = findViewById(R.id.button_card);
        profile = findViewById(R.id.button_prof);
        customPlaylist = findViewById(R.id.main_btn_playlist);
        settings = findViewById(R.id.main_btn_settings);

        name = findViewById(R.id.text_name);
        userName = findViewById(R.id.text_name2);
        scroll_items = findViewById(R.id.scroll_items_layout);

        userProfile = new UserProfile();
        // Filled by getUserData with the application context; no request is made here, so the
        // header shows stored data only.
        userProfile.getUserData(MyApplication.getAppContext());
        avatar_img = (ImageView) findViewById(R.id.avatar_img);
        text_notAdded = (TextView) findViewById(R.id.text_notAdded);
        // An empty image string skips Picasso, so the avatar view keeps whatever the layout gives
        // it.
        if(!userProfile.image.isEmpty())
            Picasso.get().load(userProfile.image).into(avatar_img);
        Log.d(TAG, "onCreate:qwdqwdqdwdqw "+userProfile.image);
        name.setText(userProfile.name);
        userName.setText(userProfile.email);

        compass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goToCommunity = new Intent(MainActivity.this, CustomPlaylistActivity.class);
                // The clear-task flags make the target the only activity in its task, so Back from
                // it leaves the app instead of returning here.
                goToCommunity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(goToCommunity);
            }
        });

        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goToProducts = new Intent(MainActivity.this, ProductsActivity.class);
                goToProducts.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(goToProducts);
            }
        });

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goToProfile = new Intent(MainActivity.this, ProfileActivity.class);
                goToProfile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(goToProfile);
            }
        });

        customPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Customplaylist pressed");
                Intent goToCustomPlaylist = new Intent(MainActivity.this, CustomPlaylistActivity.class);
                goToCustomPlaylist.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(goToCustomPlaylist);
            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Settings pressed");
                Intent goToSetting = new Intent(MainActivity.this, ProfileActivity.class);
                goToSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(goToSetting);
            }
        });

        // onCreate already runs on the UI thread, so runOnUiThread executes this block at once
        // rather than posting it.
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                List<Levels> levels = ControllerDB.getInstance().getAllLevels();

                    // Clears any earlier cards so the list is rebuilt rather than added to.
                    scroll_items.removeAllViewsInLayout();
                    for(final Levels lvl:levels)
                    {
                        // Only levels marked "1" get a card, including those LoadingActivity
                        // defaulted to "1" when the server sent no is_purchased; every other level
                        // is left out.
                        if(lvl.getIs_purchased().equals("1")) {
                            // The "not added" text is hidden as soon as one card is made; with no
                            // purchased levels it keeps the visibility the layout gives it.
                            text_notAdded.setVisibility(View.INVISIBLE);
                            View item = getLayoutInflater().inflate(R.layout.resource_items, null);
                            TextView text1 = item.findViewById(R.id.resource_text1);
                            TextView text2 = item.findViewById(R.id.resource_text2);
                            ImageView background = item.findViewById(R.id.resource_image_background);
                            ImageButton play = item.findViewById(R.id.resource_image_play);
                            ImageButton lock = item.findViewById(R.id.resource_image_lock);
                            // Kept in a local so the click listener can capture it; it reaches
                            // SubLevelActivity as the "lvl_id" extra.
                            String lvlId = lvl.getLevel_id();
                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent goSubLevels = new Intent(MainActivity.this, SubLevelActivity.class);
                                    goSubLevels.putExtra("lvl_id", lvlId);
                                    startActivity(goSubLevels);
                                }
                            });

                            text1.setText(lvl.getLevel_name());
                            // The name is set but hidden, so the card shows only the image and the
                            // track count.
                            text1.setVisibility(View.INVISIBLE);
                            // The count is the size of the list ControllerDB returns for this
                            // level id; for example, three entries show "3 tracks".
                            text2.setText(ControllerDB.getInstance().getContentByLvlId(lvlId).size() + " tracks");
                            if (!lvl.getLevel_image().isEmpty())
                                Picasso.get().load(lvl.getLevel_image()).into(background);
                            if (lvl.getIs_purchased().equals("1")) {
                                lock.setVisibility(View.INVISIBLE);
                                play.setVisibility(View.VISIBLE);
                            } else {
                                lock.setVisibility(View.VISIBLE);
                                play.setVisibility(View.INVISIBLE);
                            }
                            // Cards are appended in the order getAllLevels returns the levels.
                            scroll_items.addView(item);
                        }
                    }

            }
        });

    }
}
