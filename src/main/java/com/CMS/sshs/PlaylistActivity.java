/*
 * Lists the items of one sublevel, whose ids, album name and album image arrive as intent extras,
 * and wires a row of navigation buttons to other activities. Each item becomes an inflated row.
 * Its add button and click action depend on whether the level's purchase flag is "1" and whether
 * the item is already in the saved list. A click on a purchased item opens the player for audio or
 * the PDF reader for a document; otherwise it opens a purchase dialog for the level.
 * ControllerPurchases is initialised with this activity on every creation.
 */
package com.CMS.sshs;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.CMS.sshs.DB.models.Levels;
import com.CMS.sshs.client.ControllerPurchases;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlaylistActivity extends AppCompatActivity {

    public ImageButton home, cart, profile, compass,customPlaylist,settings;
    public ImageView album_back;
    public TextView album_name;
    public static String TAG = "TEST";
    public TextView title;
    public LinearLayout scroll_items2;

      @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);

        //connect ELEMENTS
          home = findViewById(R.id.button_home);
          cart = findViewById(R.id.button_card);
          profile = findViewById(R.id.button_prof);
          compass = findViewById(R.id.button_compass);

        album_back = findViewById(R.id.album_image_background);
        album_name = findViewById(R.id.album_text);

          customPlaylist = findViewById(R.id.nav_btn_playlist);
          settings = findViewById(R.id.nav_btn_settings);

        scroll_items2 = findViewById(R.id.scroll_items_layout2);
        title = findViewById(R.id.title_playlist_custom);

        ControllerPurchases.getInstance().init(this);

        //implementations


          home.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  Log.d(TAG,"Compass pressed");
                  // Home opens MainActivity without task flags, so this screen stays on the back
                  // stack.
                  Intent compassActivity = new Intent(PlaylistActivity.this, MainActivity.class);
                  startActivity(compassActivity);
              }
          });

      cart.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              Log.d(TAG,"Cart pressed");
              Intent cartActivity = new Intent(PlaylistActivity.this, ProductsActivity.class);
              startActivity(cartActivity);
          }
      });

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Profile pressed");
                Intent profileActivity = new Intent(PlaylistActivity.this, ProfileActivity.class);
                // Unlike home and cart, profile clears the task, so back cannot return here.
                profileActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(profileActivity);
            }
        });

         customPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"Playlist pressed");
                Intent customPlaylistActivity = new Intent(PlaylistActivity.this, CustomPlaylistActivity.class);
                customPlaylistActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(customPlaylistActivity);
            }
        });

        // The compass button opens the same CustomPlaylistActivity, with the same task-clearing
        // flags, as the playlist button.
        compass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG,"Playlist pressed");
                    Intent customPlaylistActivity = new Intent(PlaylistActivity.this, CustomPlaylistActivity.class);
                    customPlaylistActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(customPlaylistActivity);
                }
            });


        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings pressed");
                // Settings opens ProfileActivity without the flags the profile button uses, so
                // this screen stays underneath.
                Intent profileActivity = new Intent(PlaylistActivity.this, ProfileActivity.class);
                startActivity(profileActivity);
            }
        });


        // All four extras are read as strings; album_image must be present, because isEmpty() is
        // called on it below.
        final String lvlId = getIntent().getStringExtra("lvlId");
        Log.d(TAG, "onCreate: dwdqwdqwdqwd "+lvlId);
        final String albumNameValue = getIntent().getStringExtra("album_name");
        final String album_image = getIntent().getStringExtra("album_image");
        final String subLvl_id  =getIntent().getStringExtra("subLvl_id");

        // onCreate already runs on the UI thread, so this runnable executes at once, before
        // onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //get Content from special sublvl
                List<Content> contents = ControllerDB.getInstance().getContentBySubLvlId(subLvl_id);
                // Clears any rows first, so a rerun does not duplicate the list.
                scroll_items2.removeAllViewsInLayout();
                // Used for every row, so it must be found whenever the sublevel has content. With
                // no content it is never dereferenced.
                final Levels level = ControllerDB.getInstance().getLevelById(lvlId);

                for (final Content content : contents) {
                    // Inflated with no parent, so layout attributes on the row's root element are
                    // ignored when it is added below.
                    View view = getLayoutInflater().inflate(R.layout.resource_items3, null);
                    final TextView audio = view.findViewById(R.id.textAudio);
                    final ImageButton btn_plus_audio = view.findViewById(R.id.btnPlusAudio);

                    // Only "0" hides the add button, while clicks below require exactly "1". A
                    // level flagged "2" would show the button but still open the purchase dialog.
                    if(level.getIs_purchased().equals("0")){
                        btn_plus_audio.setVisibility(View.GONE);
                    }else btn_plus_audio.setVisibility(View.VISIBLE);

                    // This overrides the purchase check. A saved item in an unpurchased level ends
                    // up INVISIBLE rather than GONE, leaving an empty gap where the button was.
                    if(ControllerDB.getInstance().getMyContentById(content.getId()) != null) {
                        btn_plus_audio.setVisibility(View.INVISIBLE);
                    } else {
                        // Copied into a final local so the anonymous listener can capture this
                        // row's id.
                        final String idContent = content.getId();
                        btn_plus_audio.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ControllerDB.getInstance().addToMyContent(idContent);
                                btn_plus_audio.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                    final String contentId = content.getId();
                    final String audioSource = content.getAudio();
                    final String pdfSource = content.getPdf();
                    // Repeated for every row, so with zero items the album name is never set and
                    // the image is never loaded.
                    album_name.setText(albumNameValue);
                    album_name.setVisibility(View.GONE);
                    // An empty image string skips Picasso, leaving the layout's default
                    // background.
                    if(!album_image.isEmpty()){Picasso.get().load(album_image).into(album_back);}
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (level.getIs_purchased().equals("1")) {
                                // Audio takes precedence: an item with both audio and a PDF opens
                                // the player. The player gets only the id, so its isMyPlaylist
                                // flag defaults to false.
                                if (!audioSource.isEmpty()) {
                                    Log.d(TAG, "onClick: AUDIOSORCE "+audioSource);
                                    Intent playerActivity = new Intent(PlaylistActivity.this, PlayerActivity.class);
                                    playerActivity.putExtra("id_content", contentId);
                                    startActivity(playerActivity);
                                }else if(!pdfSource.isEmpty()){
                                    Log.d(TAG, "onClick: PDFre2d2 "+pdfSource);
                                    Intent pdf = new Intent(PlaylistActivity.this,PDFReaderActivity.class);
                                    pdf.putExtra("pdf", pdfSource);
                                    startActivity(pdf);
                                }
                                else {
                                    // Reached only when both sources are empty strings. A null
                                    // source would throw at isEmpty() before this.
                                    Toast.makeText(PlaylistActivity.this, "Source is empty, Alex add audio please", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Log.d(TAG, "onClick: dibilniy "+level.getLevel_id());
                                // The dialog receives the level id from the loaded record, not the
                                // lvlId extra. The transparent window background lets the dialog's
                                // own layout define its shape.
                                CustomDialogClass cdc = new CustomDialogClass(PlaylistActivity.this,level.getLevel_id());
                                cdc.getWindow().setBackgroundDrawable(
                                        new ColorDrawable(Color.TRANSPARENT));
                                cdc.show();
                            }
                        }
                    });

                    audio.setText(content.getProduct_name());
                    // Rows are appended in the order getContentBySubLvlId returns them.
                    scroll_items2.addView(view);
                }


            }
        });





    }


}
