/*
 * Lists the stored sub levels of the level whose id arrives in the "lvl_id" extra, each row with
 * its name, track count and image. The rows carry no lock. Tapping a row opens PlaylistActivity
 * and passes the level id and the sub level's id, name and image as extras.
 */
package com.CMS.sshs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.CMS.sshs.DB.ControllerDB;
import com.CMS.sshs.DB.models.SubLevels;
import com.squareup.picasso.Picasso;

/**
 * Lists the sub levels of the level given by the "lvl_id" extra. A row opens the sub level's
 * content.
 */
public class SubLevelActivity extends AppCompatActivity {

    public ImageButton home;
    public LinearLayout scroll_items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sublevel);

        home = findViewById(R.id.button_home);
        scroll_items = findViewById(R.id.scroll_items_layout);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SubLevelActivity.this, MainActivity.class));
            }
        });

        // Read once here and captured by every row's click listener.
        final String lvlId = getIntent().getStringExtra("lvl_id");
        for (final SubLevels subLevel : ControllerDB.getInstance().getSubLevelsByLvlId(lvlId)) {
            View item = getLayoutInflater().inflate(R.layout.resource_items, null);
            TextView text1 = item.findViewById(R.id.resource_text1);
            TextView text2 = item.findViewById(R.id.resource_text2);
            ImageView background = item.findViewById(R.id.resource_image_background);
            // The row layout is shared with the level screen; here the lock is hidden because
            // access was already decided on the level screen.
            item.findViewById(R.id.resource_image_lock).setVisibility(View.INVISIBLE);

            text1.setText(subLevel.getSubLevel_name());
            // The count is the number of stored Content rows for this sub level's id, e.g. three
            // rows give "3 tracks".
            text2.setText(ControllerDB.getInstance().getContentBySubLvlId(subLevel.getSubLevel_id()).size() + " tracks");
            if (!subLevel.getSubLevel_image().isEmpty())
                Picasso.get().load(subLevel.getSubLevel_image()).into(background);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent goPlaylist = new Intent(SubLevelActivity.this, PlaylistActivity.class);
                    // The extra keys used here ("lvlId", "subLvl_id", "album_name", "album_image")
                    // differ from the "lvl_id" this screen reads, and the receiving screen has to
                    // use these exact names.
                    goPlaylist.putExtra("lvlId", lvlId);
                    goPlaylist.putExtra("album_name", subLevel.getSubLevel_name());
                    goPlaylist.putExtra("album_image", subLevel.getSubLevel_image());
                    goPlaylist.putExtra("subLvl_id", subLevel.getSubLevel_id());
                    startActivity(goPlaylist);
                }
            });
            scroll_items.addView(item);
        }
    }
}
