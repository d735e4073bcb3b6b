/*
 * Shows the user's saved playlist, read from the ControllerDB singleton, as a vertical list of
 * rows, and wires the bottom navigation buttons. Each saved entry's id is looked up as Content,
 * and its sub-level is looked up for an image. Depending on which source is set, tapping a row
 * plays audio in PlayerActivity, opens a PDF in PDFReaderActivity or shows a toast. A row's minus
 * button deletes the entry and restarts this activity in a fresh task, so the list is rebuilt from
 * the database rather than edited in place.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.CMS.sshs.DB.ControllerDB;
import com.CMS.sshs.DB.models.Content;
import com.CMS.sshs.DB.models.MyCustomContent;
import com.CMS.sshs.DB.models.SubLevels;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomPlaylistActivity extends AppCompatActivity {
    public static String TAG = "TEST";
    public TextView title, album_name, text_notAdded;
    public ImageButton settings, home, cart, profile;
    public ImageView album_back;
    public LinearLayout scroll_items2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_playlist);

        home = findViewById(R.id.button_home);
        cart = findViewById(R.id.button_card);
        profile = findViewById(R.id.button_prof);
        album_back = findViewById(R.id.album_image_background);
        album_name = findViewById(R.id.album_text);
        settings = findViewById(R.id.nav_btn_settings);
        scroll_items2 = findViewById(R.id.scroll_items_layout2);
        title = findViewById(R.id.title_playlist_custom);
        settings = findViewById(R.id.nav_btn_settings);
        text_notAdded = findViewById(R.id.text_notAdded);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Compass pressed");
                Intent mainActivity = new Intent(CustomPlaylistActivity.this, MainActivity.class);
                CustomPlaylistActivity.this.startActivity(mainActivity);
            }
        });

        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Cart pressed");
                Intent productsActivity = new Intent(CustomPlaylistActivity.this, ProductsActivity.class);
                CustomPlaylistActivity.this.startActivity(productsActivity);

            }
        });

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Profile pressed");
                Intent profileActivity = new Intent(CustomPlaylistActivity.this, ProfileActivity.class);
                CustomPlaylistActivity.this.startActivity(profileActivity);
            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings pressed");
                Intent audioMuseActivity = new Intent(CustomPlaylistActivity.this, ProfileActivity.class);
                CustomPlaylistActivity.this.startActivity(audioMuseActivity);
            }

        });


        // Called from onCreate on the main thread, so the Runnable runs at once, inside onCreate,
        // and the list is filled before the activity is shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<MyCustomContent> allContent = ControllerDB.getInstance().getAllMyContent();
                // Clears any existing rows so this pass starts from an empty container.
                scroll_items2.removeAllViewsInLayout();

                for (MyCustomContent c : allContent) {
                    // A saved entry carries only an id; the name, the sources and the sub-level id
                    // come from this second lookup.
                    Content audio = ControllerDB.getInstance().getContentById(c.getId());
                    // skip playlist entries whose content no longer exists
                    if (audio == null) {
                        continue;
                    }
                    // The sub-level may be missing, and then the row keeps the layout's image.
                    SubLevels subLevel = ControllerDB.getInstance().getSubLevelById(audio.getSubLvl_id());

                    // The placeholder text is hidden only once a row is actually built; with no
                    // saved entries, or only stale ones, it stays as the layout defines it.
                    text_notAdded.setVisibility(View.INVISIBLE);

                    // Inflated with a null parent, so the row gets the container's default layout
                    // params when addView attaches it.
                    View view = getLayoutInflater().inflate(R.layout.resource_items2, null);
                    TextView textAudio = view.findViewById(R.id.textAudio);
                    ImageView imageAudio = view.findViewById(R.id.imageAudio);
                    ImageButton btnPlusAudio = view.findViewById(R.id.btnPlusAudio);
                    // The shared row layout is reused with a minus icon, because here the button
                    // removes the entry instead of adding it.
                    btnPlusAudio.setImageResource(R.drawable.minus_black);
                    // The values are copied into final locals because the anonymous listeners
                    // below capture them.
                    final String content_id = audio.getId();
                    final String audioSource = audio.getAudio();
                    final String pdfSource = audio.getPdf();

                    btnPlusAudio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletes by content id, which is the same id used to look up the
                            // row's Content above.
                            ControllerDB.getInstance().removeFromMyContent(content_id);

                            // Restarting with NEW_TASK and CLEAR_TASK discards the back stack and
                            // redraws the list from the updated database, so the removed entry
                            // disappears.
                            Intent i = new Intent(CustomPlaylistActivity.this, CustomPlaylistActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }
                    });

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Audio takes priority, so an entry with both an audio and a PDF
                            // source opens the player with its content id and isMyPlaylist set to
                            // true.
                            if (!audioSource.isEmpty()) {
                                Intent playerActivity = new Intent(CustomPlaylistActivity.this, PlayerActivity.class);
                                playerActivity.putExtra("id_content", content_id);
                                playerActivity.putExtra("isMyPlaylist", true);
                                CustomPlaylistActivity.this.startActivity(playerActivity);
                            } else if (!pdfSource.isEmpty()) {
                                Intent pdfActivity = new Intent(CustomPlaylistActivity.this, PDFReaderActivity.class);
                                pdfActivity.putExtra("pdf", pdfSource);
                                CustomPlaylistActivity.this.startActivity(pdfActivity);
                            } else {
                                Toast.makeText(CustomPlaylistActivity.this, "Source is empty, Sam add smth please", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    textAudio.setText(audio.getProduct_name());
                    // Picasso loads the image asynchronously, and only when a sub-level was found
                    // with a non-empty URL; otherwise the row keeps the layout's image.
                    if (subLevel != null && !subLevel.getSubLevel_image().isEmpty()) {
                        Picasso.get().load(subLevel.getSubLevel_image())
                                .into(imageAudio);
                    }
                    // Rows appear in the order getAllMyContent returns them.
                    scroll_items2.addView(view);
                }
            }
        });
    }
}
