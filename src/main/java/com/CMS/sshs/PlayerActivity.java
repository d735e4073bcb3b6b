/*
 * Plays one audio track at a time through the ControllerAudio singleton, starting from the
 * "id_content" extra. initTrack loads the track's Content and saved-list entry from ControllerDB,
 * updates the title and add button, and hands the audio to ControllerAudio. It then restarts a
 * poller thread. Each second the poller posts a UI update of both time labels and the seek bar,
 * and at 100 percent it asks for the next track and calls initTrack again. The buttons call
 * ControllerAudio directly. Next and previous re-run initTrack with the id they return. The poller
 * field, the current content id and the drag flag are shared between these paths.
 */
package com.CMS.sshs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.CMS.sshs.DB.ControllerDB;
import com.CMS.sshs.DB.models.Content;
import com.CMS.sshs.DB.models.MyCustomContent;
import com.CMS.sshs.audio.ControllerAudio;

public class PlayerActivity extends AppCompatActivity {
    public ImageButton playPause;
    public TextView track_text;
    public ImageButton btnForward ,btnBackward,btn_add,stepBack,stepNext;
    public ImageButton customPlaylist;
    public TextView timeText1,timeText2;
    public SeekBar progressBar;
    public WebView wb;
    /**
     * The one poller started by StartInvoke. It is reassigned on every initTrack, so only the
     * latest thread is reachable for interrupting.
     */
    private Thread thread;
    private String Tag = "player";
    /**
     * True only between the start and the end of a user drag. Without it, the poller's own
     * setProgress calls would also trigger seeks.
     */
    private boolean touchTabBar= false;
    /**
     * Read from the intent, defaulting to false, and forwarded to setAudio for every track this
     * screen opens.
     */
    private boolean isMyPlaylist;
    private String content_id;


    @RequiresApi(api = Build.VERSION_CODES.ECLAIR_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        //connectViews
        playPause=findViewById(R.id.btn_play_pause);
        btnForward=findViewById(R.id.track_next);
        btnBackward=findViewById(R.id.track_prev);
        stepBack=findViewById(R.id.step_by_30_back);
        stepNext=findViewById(R.id.step_by_30_next);
        timeText1 = findViewById(R.id.time_text1);
        timeText2 = findViewById(R.id.time_text2);
        progressBar = findViewById(R.id.progressBar);
        wb = findViewById(R.id.dancer);
        track_text = findViewById(R.id.text_track_name);
        btn_add =findViewById(R.id.btn_player_add);
        customPlaylist = findViewById(R.id.btn_playlist);


        content_id = getIntent().getStringExtra("id_content");

        isMyPlaylist = getIntent().getBooleanExtra("isMyPlaylist",false);

        initTrack(content_id);

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (touchTabBar) {
                    // Progress uses the same scale the poller writes from getProgress, where 100
                    // marks the end of the track.
                    ControllerAudio.getInstance().goToPoint(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                touchTabBar = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                touchTabBar = false;
            }
        });

        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(Tag,"PlayPressed");
                // The icon follows pause()'s return value: false shows the pause icon, true shows
                // the play icon.
                if(!ControllerAudio.getInstance().pause()) {
                    playPause.setImageResource(R.drawable.player_btn_pause);}
                else {
                    playPause.setImageResource(R.drawable.player_btn_play);}
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(Tag,"add");
                // Adds the track to the saved list if it is absent, otherwise removes it. The
                // button is hidden once the track is saved, matching the rule in initTrack.
                if (ControllerDB.getInstance().getMyContentById(content_id) == null) {
                    ControllerDB.getInstance().addToMyContent(content_id);
                    btn_add.setVisibility(View.INVISIBLE);
                } else {
                    ControllerDB.getInstance().removeFromMyContent(content_id);
                    btn_add.setVisibility(View.VISIBLE);
                }

            }
        });
        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(Tag,"forward");
                // A null id means there is no next track, so the current one stays loaded and
                // nothing is re-initialised.
                String newTrackId = ControllerAudio.getInstance().nextTrack();
                if (newTrackId != null) {
                   initTrack(newTrackId);
                }
            }
        });
        btnBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(Tag,"backward");
                String newTrackId = ControllerAudio.getInstance().prevTrack();
                if (newTrackId != null) {
                    initTrack(newTrackId);
                }

            }
        });
        stepBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(Tag,"stepBack");
                ControllerAudio.getInstance().stepBackward();
            }
        });
        stepNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(Tag,"stepNext");
                ControllerAudio.getInstance().stepForward();
            }
        });

        customPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent customPlaylistActivity = new Intent(PlayerActivity.this, CustomPlaylistActivity.class);
                // These flags clear the task, so this player is destroyed, its poller is
                // interrupted, and back does not return here.
                customPlaylistActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(customPlaylistActivity);
            }
        });

    }

    /**
     * Loads the track with the given id. If the id is not found, the title, button and audio stay
     * as they were. Before new audio is set, the old poller is interrupted and ControllerAudio
     * torn down. Skipping that would leave two pollers each advancing the track at 100 percent.
     */
    final void initTrack(final String content_id){
        final Content cont = ControllerDB.getInstance().getContentById(content_id);
        MyCustomContent myContent = ControllerDB.getInstance().getMyContentById(content_id);
        if(cont != null){
            this.content_id = content_id;
            if(thread != null) {
                // The interrupt only sets a flag. The old thread stops at its next loop check or
                // during its sleep, so one already-posted UI update may still run.
                thread.interrupt();
                ControllerAudio.getInstance().onDestroy();
            }

            if (myContent == null) {
                btn_add.setVisibility(View.VISIBLE);
            } else {
                btn_add.setVisibility(View.INVISIBLE);
            }
            // getGif() must not return null here.
            if(cont.getGif().isEmpty()){
                Log.d("31312321332312", "initTrack: "+cont.getProduct_name());
            }

            // Every caller shown runs on the UI thread, so this runnable runs at once. The
            // getText() logged below already holds the new name.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    track_text.setText(cont.getProduct_name());
                    track_text.invalidate();
                    playPause.setImageResource(R.drawable.player_btn_pause);
                }
            });

            Log.d("TAG", "initTrack: EBAAAATN "+ cont.getProduct_name() +"welkjfweojfwelfew ++++ "  + track_text.getText());
            ControllerAudio.getInstance().setAudio(cont.getAudio(),cont.getSubLvl_id(),cont.getId(),isMyPlaylist);
        }
        // Runs whether or not the id was found, so a poller is always running after this call.
        StartInvoke(); //start progress and trackText

    }
    /**
     * The loop sleeps 1000 ms and then posts one UI update, so the display is refreshed about once
     * a second. An interrupt raises InterruptedException either at the top check or from the
     * sleep, and the empty catch ends the thread.
     */
    private void StartInvoke(){
        thread = new Thread(){
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                try {
                    while (true){
                        if (isInterrupted()) throw new InterruptedException();
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timeText2.setText(ControllerAudio.getInstance().trackLength());
                                timeText1.setText(ControllerAudio.getInstance().getCurrentTime());
                                track_text.invalidate();
                                Log.d("TA", "run: get value of progress "+ ControllerAudio.getInstance().getProgress());
                                Log.d("TA", "run: get value of progressCurrentTime "+ ControllerAudio.getInstance().getCurrentTime());
                                int percent = ControllerAudio.getInstance().getProgress();
                                progressBar.setProgress(percent);
                                // At exactly 100 the play icon is shown first. If nextTrack then
                                // returns an id, initTrack switches the icon back to pause. If it
                                // returns null, the play icon stays and every later tick calls
                                // nextTrack again while progress stays at 100.
                                if(percent == 100) {
                                    playPause.setImageResource(R.drawable.player_btn_play);
                                }

                                if(percent>=100){
                                    String newTrackId = ControllerAudio.getInstance().nextTrack();
                                    if (newTrackId != null) {
                                        Log.d("TAG", "run: qkwhdqwjdqwkbqdbdqkqdwbd");
                                        // This call interrupts the thread that posted this update
                                        // and starts a replacement. The old thread then exits at
                                        // its next check.
                                        initTrack(newTrackId);
                                    }
                                }

                            }
                        });
                    }
                }catch (InterruptedException ie ) {
                }
            }
        };
        thread.start();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the poller so it no longer posts updates to this destroyed activity's views.
        if(thread != null) {
            thread.interrupt();
        }

    }


}
