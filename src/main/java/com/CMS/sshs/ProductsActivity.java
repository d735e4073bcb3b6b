/*
 * Builds the level screen from the local database. For each stored level it inflates a row and
 * fills in the name, the track count and the image. It shows the play icon or the lock icon
 * according to the stored purchase flag. Tapping a row reads the level again from the database. An
 * unlocked level opens SubLevelActivity with the level id, and a locked one shows the purchase
 * dialog. The home button returns to MainActivity.
 */
package com.CMS.sshs;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.CMS.sshs.DB.ControllerDB;
import com.CMS.sshs.DB.models.Levels;
import com.CMS.sshs.client.ControllerPurchases;
import com.squareup.picasso.Picasso;

/**
 * Lists every level of the library with its lock. A locked level offers its purchase, an open one
 * opens its sub levels.
 */
public class ProductsActivity extends AppCompatActivity {

    public ImageButton home;
    public LinearLayout scroll_items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);

        home = findViewById(R.id.button_home);
        scroll_items = findViewById(R.id.scroll_items_layout);

        // Has to run before any row can be tapped: it binds the shared billing controller to this
        // activity, which the purchase flow then uses for the billing screen and its toasts.
        ControllerPurchases.getInstance().init(this);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProductsActivity.this, MainActivity.class));
            }
        });

        for (Levels lvl : ControllerDB.getInstance().getAllLevels()) {
            View item = getLayoutInflater().inflate(R.layout.resource_items, null);
            TextView text1 = item.findViewById(R.id.resource_text1);
            TextView text2 = item.findViewById(R.id.resource_text2);
            ImageView background = item.findViewById(R.id.resource_image_background);
            ImageButton play = item.findViewById(R.id.resource_image_play);
            ImageButton lock = item.findViewById(R.id.resource_image_lock);
            // Final so that the row's click listener can capture it after the loop moves on.
            final String lvlId = lvl.getLevel_id();

            text1.setText(lvl.getLevel_name());
            // The count is the number of Content rows stored for this level id, e.g. eight stored
            // rows give "8 tracks".
            text2.setText(ControllerDB.getInstance().getContentByLvlId(lvlId).size() + " tracks");
            // An empty image URL skips Picasso, so the background stays as the layout inflated it.
            if (!lvl.getLevel_image().isEmpty())
                Picasso.get().load(lvl.getLevel_image()).into(background);
            // Only the exact string "1" counts as purchased; any other value shows the lock and
            // hides play.
            if (lvl.getIs_purchased().equals("1")) {
                lock.setVisibility(View.INVISIBLE);
                play.setVisibility(View.VISIBLE);
            } else {
                lock.setVisibility(View.VISIBLE);
                play.setVisibility(View.INVISIBLE);
            }

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read again: a purchase made from this screen unlocks the stored level.
                    if (ControllerDB.getInstance().getLevelById(lvlId).getIs_purchased().equals("1")) {
                        Intent goSubLevels = new Intent(ProductsActivity.this, SubLevelActivity.class);
                        goSubLevels.putExtra("lvl_id", lvlId);
                        startActivity(goSubLevels);
                    } else {
                        CustomDialogClass cdc = new CustomDialogClass(ProductsActivity.this, lvlId);
                        // The transparent window background lets the dialog layout's own shape
                        // show instead of the default dialog frame.
                        cdc.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        cdc.show();
                    }
                }
            });
            scroll_items.addView(item);
        }
    }
}
