/*
 * Tests the player and pdf screens against the stub server. Robolectric's ShadowMediaPlayer stands
 * in for decoding, and the ControllerAudio singleton downloads, caches and plays tracks. The
 * @Before registers a 3:00 duration for track1 to track6 in both the "audio" and "temp_audio"
 * cache folders, so a player pointed at either file can prepare. Tests wait on ControllerAudio's
 * isDownload flag, which they treat as true once the whole file is in place. Downloads run off the
 * main thread, so tests poll or sleep and then idle the main looper to deliver callbacks.
 */
package com.CMS.sshs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.CMS.sshs.DB.ControllerDB;
import com.CMS.sshs.audio.ControllerAudio;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Playing a track downloaded from the server, reading a PDF fetched from it. */
public class MediaTest extends AppTest {

    /**
     * MediaInfo(180000, 0) gives a duration of 180000 ms, which trackLength shows as "3:00", and
     * no preparation delay. A path matches only if it is exactly the string the player is given,
     * so these paths must follow the app's cache layout.
     */
    @Before
    public void knowTheTracks() {
        // a call in a state that a device refuses throws, as on a device
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // The tests below treat "temp_audio" as the folder for a file still downloading, and
        // "audio" as the folder for the finished file.
        for (String folder : new String[]{"audio", "temp_audio"}) {
            for (int track = 1; track <= 6; track++) {
                String path = app().getCacheDir() + "/" + folder + "/track" + track + ".wav";
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(180000, 0));
            }
        }
    }

    /**
     * Waits for isDownload rather than for a view, so the track file is complete before the test
     * goes on.
     */
    static PlayerActivity play(String contentId, boolean isMyPlaylist) throws InterruptedException {
        PlayerActivity player = launch(PlayerActivity.class, new Intent(app(), PlayerActivity.class)
                .putExtra("id_content", contentId).putExtra("isMyPlaylist", isMyPlaylist));
        waitFor(() -> ControllerAudio.getInstance().isDownload);
        return player;
    }

    static String trackName(PlayerActivity player) {
        return ((TextView) player.findViewById(R.id.text_track_name)).getText().toString();
    }

    /**
     * Returns the drawable resource the play/pause button was last set from, so it can be compared
     * with R.drawable ids.
     */
    static int icon(PlayerActivity player) {
        return shadowOf(((ImageButton) player.findViewById(R.id.btn_play_pause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void trackDownloadsToTheCacheAndPlays() throws Exception {
        signInAndLoad();
        // an empty file left by a download that did not finish is not taken as cached
        new File(app().getCacheDir(), "audio").mkdirs();
        // A zero-byte file under the cached name. The byte comparison below shows it was replaced
        // by the downloaded file rather than played as it was.
        new File(app().getCacheDir(), "audio/track1.wav").createNewFile();
        PlayerActivity player = play("1", false);
        assertEquals("Track One", trackName(player));
        File cached = new File(app().getCacheDir(), "audio/track1.wav");
        // Compares byte for byte with the stub server's file, read by a path relative to the
        // directory the tests run in.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/track1.wav")), Files.readAllBytes(cached.toPath()));
        // The partial copy in temp_audio is gone once the whole file is under audio.
        assertFalse(new File(app().getCacheDir(), "temp_audio/track1.wav").exists());
        assertEquals("3:00", ControllerAudio.getInstance().trackLength());

        // The icon changes on each click: to player_btn_play after the first click and back to
        // player_btn_pause after the second.
        click(player, R.id.btn_play_pause);
        assertEquals(R.drawable.player_btn_play, icon(player));
        click(player, R.id.btn_play_pause);
        assertEquals(R.drawable.player_btn_pause, icon(player));

        // The player's add button stores the current content and hides itself, as the list row's
        // button does.
        click(player, R.id.btn_player_add);
        assertNotNull(ControllerDB.getInstance().getMyContentById("1"));
        assertEquals(View.INVISIBLE, player.findViewById(R.id.btn_player_add).getVisibility());

        // a second opening plays the cached file, with no network
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so the second opening can only finish its
        // wait by using the cached file.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ControllerAudio.getInstance().onDestroy();
        ActivityController<PlayerActivity> second = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app(), PlayerActivity.class).putExtra("id_content", "1")).setup();
        waitFor(() -> ControllerAudio.getInstance().isDownload);

        // a closed player stops updating its views
        second.pause().stop().destroy();
        TextView time = second.get().findViewById(R.id.time_text1);
        // Writes a marker, lets 1.5 s pass and then runs the main looper. Any timer update that
        // still ran would overwrite "closed".
        time.setText("closed");
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("closed", time.getText().toString());
    }

    @Test
    public void pausedTrackMovesToTheWholeFileWhenItArrives() throws Exception {
        signInAndLoad();
        // The partial file gets a 30 s duration, different from the whole file's 3:00. The final
        // "3:00" therefore shows that the player moved to the whole file.
        String partial = app().getCacheDir() + "/temp_audio/track3.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(partial), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // AsyncTask work is sent to this executor and held there until runAll. This lets the
        // main-looper tasks that the download posts be stepped one at a time.
        PausedExecutorService download = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(download);
        PlayerActivity player = launch(PlayerActivity.class, new Intent(app(), PlayerActivity.class).putExtra("id_content", "3"));
        download.runAll();
        // the partial file starts playing on a progress update, before the download's end is handled
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 15000;
        // Runs main-looper tasks one by one until the current time is no longer "--:--", which
        // means the partial file has started. The deadline only stops the loop; the later
        // assertions catch a failure.
        while (ControllerAudio.getInstance().getCurrentTime().equals("--:--") && System.currentTimeMillis() < deadline) {
            looper.runOneTask();
        }
        // Pauses while still on the partial file. The download's end is handled afterwards and
        // must switch files even though playback is paused.
        click(player, R.id.btn_play_pause);
        assertEquals(R.drawable.player_btn_play, icon(player));
        waitFor(() -> ControllerAudio.getInstance().isDownload);
        assertEquals("3:00", ControllerAudio.getInstance().trackLength());
    }

    @Test
    public void anotherTrackStopsThePreviousDownload() throws Exception {
        signInAndLoad();
        String track1 = ControllerDB.getInstance().getContentById("1").getAudio();
        // Changes track1's registered duration to 60 s ("1:00"), so its length can be told apart
        // from track2's "3:00".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app().getCacheDir() + "/audio/track1.wav"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        File cached = new File(app().getCacheDir(), "audio/track2.wav");
        cached.getParentFile().mkdirs();
        // track2 is cached in advance by copying the stub file, so the second setAudio finds it
        // without a download.
        Files.copy(Paths.get("stubs/server/files/track2.wav"), cached.toPath());

        // The two setAudio calls follow each other at once. If track1's download still finished
        // and took over, the length would read "1:00" instead of "3:00".
        ControllerAudio.getInstance().setAudio(track1, "11", "1", false);
        ControllerAudio.getInstance().setAudio(ControllerDB.getInstance().getContentById("2").getAudio(), "11", "2", false);
        long deadline = System.currentTimeMillis() + 15000;
        // Sleeps without idling the looper while waiting, then idles once so the queued
        // main-thread callbacks run before the check.
        while (!ControllerAudio.getInstance().isDownload && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3:00", ControllerAudio.getInstance().trackLength());
    }

    static void waitForTime(String time) throws InterruptedException {
        waitFor(() -> ControllerAudio.getInstance().getCurrentTime().equals(time));
    }

    @Test
    public void seekingAndStepsMoveThePosition() throws Exception {
        signInAndLoad();
        PlayerActivity player = play("2", false);
        click(player, R.id.btn_play_pause);
        SeekBar bar = player.findViewById(R.id.progressBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // Simulates a drag: start, move to 50, release. The result, 50 with a position of 1:30, is
        // half of the 3:00 track.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(50);
        listener.onStopTrackingTouch(bar);
        waitForTime("1:30");
        assertEquals(50, ControllerAudio.getInstance().getProgress());
        // Each step moves by 30 s: 1:30 forward to 2:00, then back to 1:30.
        click(player, R.id.step_by_30_next);
        waitForTime("2:00");
        click(player, R.id.step_by_30_back);
        waitForTime("1:30");
        click(player, R.id.btn_play_pause);
    }

    @Test
    public void nextAndPreviousMoveThroughTheQueue() throws Exception {
        signInAndLoad();
        PlayerActivity player = play("1", false);
        click(player, R.id.btn_play_pause);
        // Next from content "1" moves to "Track Two" in the sub level's queue.
        click(player, R.id.track_next);
        assertEquals("Track Two", trackName(player));
        // the next track plays though the last one was paused
        waitForTime("0:01");
        // The add button acts on the track now playing ("2"), not on the one the screen was opened
        // with ("1").
        click(player, R.id.btn_player_add);
        assertNotNull(ControllerDB.getInstance().getMyContentById("2"));
        assertNull(ControllerDB.getInstance().getMyContentById("1"));
        click(player, R.id.track_prev);
        // Two steps back from "Track Two" pass "Track One" and then land on "Track Three", so
        // stepping back before the first track wraps around the queue.
        click(player, R.id.track_prev);
        assertEquals("Track Three", trackName(player));
        waitFor(() -> ControllerAudio.getInstance().isDownload);

        // The my-playlist queue now holds "2" (added above) and then "6". Next from "6" wraps to
        // "Track Two", and next again returns to "6", shown as "Evening Track".
        ControllerDB.getInstance().addToMyContent("6");
        PlayerActivity mine = play("6", true);
        click(mine, R.id.track_next);
        assertEquals("Track Two", trackName(mine));
        click(mine, R.id.track_next);
        assertEquals("Evening Track", trackName(mine));
        waitFor(() -> ControllerAudio.getInstance().isDownload);
    }

    @Test
    public void missingTrackFailsWithoutACrash() throws Exception {
        signInAndLoad();
        // Replaces the content table with a single item whose audio URL names a file that the stub
        // server does not serve.
        ControllerDB.getInstance().loadingContent("[{id:'9',id_level:'1',sub_level_id:'11',product_name:'Lost',gif:'',"
                + "audio:'" + app().getString(R.string.base_url) + "files/missing.wav',pdf:''}]");
        PlayerActivity player = launch(PlayerActivity.class, new Intent(app(), PlayerActivity.class).putExtra("id_content", "9"));
        // A failed download never sets a flag, so the test waits a fixed second and then runs the
        // main looper. It then checks that the title shows, isDownload stays false and nothing was
        // cached.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lost", trackName(player));
        assertFalse(ControllerAudio.getInstance().isDownload);
        assertFalse(new File(app().getCacheDir(), "audio/missing.wav").exists());
    }

    @Test
    public void pdfIsFetchedIntoTheViewer() throws Exception {
        signInAndLoad();
        String pdf = ControllerDB.getInstance().getContentById("4").getPdf();
        PDFReaderActivity reader = launch(PDFReaderActivity.class, new Intent(app(), PDFReaderActivity.class).putExtra("pdf", pdf));
        PDFView view = reader.findViewById(R.id.pdfView);
        // Waits until the viewer holds document bytes, then checks that they match the stub
        // server's pdf and that the first page (index 0) is shown.
        waitFor(() -> view.getDocumentBytes() != null);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/guide.pdf")), view.getDocumentBytes());
        assertEquals(0, view.getCurrentPage());

        // Changes the name to one the server does not have, so the screen shows its fetch-failure
        // toast.
        launch(PDFReaderActivity.class, new Intent(app(), PDFReaderActivity.class).putExtra("pdf", pdf.replace("guide", "missing")));
        waitForToast("Unable to fetch PDF from server");
    }
}
