/*
 * Drives the library screens through Robolectric against the stub server; most tests start from a
 * sign-in that loads the library onto the home screen. The row, rows and text helpers read the
 * LinearLayouts that each screen fills with one child view per item. Clicks are checked by the
 * intent they start: follow waits for that intent and launches the target screen, and nextIntent
 * only inspects the intent's extras. The tests also read back the database singleton and the
 * "userData" preferences that the screens write. The notification test checks the ringer mode and
 * the OneSignal subscription that the switches change.
 */
package com.CMS.sshs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.CMS.sshs.DB.ControllerDB;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens of the library loaded from the server. */
public class LibraryTest extends AppTest {

    /**
     * Index is the item's position in the list. getChildAt returns null for an index outside the
     * list, so a wrong index fails at the next call on the row.
     */
    static View row(android.app.Activity activity, int list, int index) {
        return ((LinearLayout) activity.findViewById(list)).getChildAt(index);
    }

    static int rows(android.app.Activity activity, int list) {
        return ((LinearLayout) activity.findViewById(list)).getChildCount();
    }

    /**
     * Reads a TextView inside one row, for example a title or a track count.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Home, a level's sub levels, then the first sub level's content. */
    static PlaylistActivity openFirstSubLevel() throws InterruptedException {
        // Each step clicks row 0, so the screens reached depend on the first level and first sub
        // level that the stub server returns.
        MainActivity main = signInAndLoad();
        row(main, R.id.scroll_items_layout, 0).performClick();
        SubLevelActivity subLevels = follow(main, SubLevelActivity.class);
        row(subLevels, R.id.scroll_items_layout, 0).performClick();
        return follow(subLevels, PlaylistActivity.class);
    }

    @Test
    public void homeListsThePurchasedLevelsAndOpensTheirSubLevels() throws Exception {
        MainActivity main = signInAndLoad();
        assertEquals(EMAIL, ((TextView) main.findViewById(R.id.text_name2)).getText().toString());
        // The server sends two levels but home shows one row: the purchased level. The products
        // screen below lists both. text_notAdded is hidden because the list is not empty.
        assertEquals(1, rows(main, R.id.scroll_items_layout));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.text_notAdded).getVisibility());
        View level = row(main, R.id.scroll_items_layout, 0);
        assertEquals("Beginner Library", text(level, R.id.resource_text1));
        assertEquals("6 tracks", text(level, R.id.resource_text2));

        level.performClick();
        SubLevelActivity subLevels = follow(main, SubLevelActivity.class);
        assertEquals(2, rows(subLevels, R.id.scroll_items_layout));
        assertEquals("Evening Practice", text(row(subLevels, R.id.scroll_items_layout, 1), R.id.resource_text1));
        row(subLevels, R.id.scroll_items_layout, 1).performClick();
        // Here the intent is checked only by its extras, which tell the playlist screen which
        // level and sub level to query and what name and image to show.
        Intent playlist = nextIntent(subLevels);
        assertEquals("1", playlist.getStringExtra("lvlId"));
        assertEquals("12", playlist.getStringExtra("subLvl_id"));
        assertEquals("Evening Practice", playlist.getStringExtra("album_name"));
        // Only the end of the image path is checked: the file sits under the server's files
        // folder.
        assertTrue(playlist.getStringExtra("album_image").endsWith("/files/sublevel.png"));
    }

    @Test
    public void subLevelContentAddsToMyPlaylistAndOpensTrackOrPdf() throws Exception {
        PlaylistActivity playlist = openFirstSubLevel();
        // Five rows are listed for the first sub level, mixing tracks, a pdf and one item with no
        // source.
        assertEquals(5, rows(playlist, R.id.scroll_items_layout2));
        View track = row(playlist, R.id.scroll_items_layout2, 0);
        assertEquals("Track One", text(track, R.id.textAudio));

        // The plus button stores content "1" in my content and hides itself with INVISIBLE, so the
        // row keeps its layout.
        track.findViewById(R.id.btnPlusAudio).performClick();
        assertNotNull(ControllerDB.getInstance().getMyContentById("1"));
        assertEquals(View.INVISIBLE, track.findViewById(R.id.btnPlusAudio).getVisibility());

        track.performClick();
        // Clicking a track row opens the player and passes the content id as "id_content".
        Intent player = assertStarts(playlist, PlayerActivity.class);
        assertEquals("1", player.getStringExtra("id_content"));
        // Row 3 is a pdf item: its intent carries a "pdf" extra that ends with the guide file's
        // path.
        row(playlist, R.id.scroll_items_layout2, 3).performClick();
        assertTrue(nextIntent(playlist).getStringExtra("pdf").endsWith("/files/guide.pdf"));
        // Row 4 has neither audio nor pdf. It only shows a toast, and getNextStartedActivity
        // returning null shows that no screen was started.
        row(playlist, R.id.scroll_items_layout2, 4).performClick();
        assertEquals("Source is empty, Alex add audio please", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(playlist).getNextStartedActivity());
    }

    @Test
    public void lockedLevelContentOffersThePurchase() throws Exception {
        signInAndLoad();
        // Launched directly with extras for level "2", the unpurchased level, because home does
        // not list it.
        PlaylistActivity playlist = launch(PlaylistActivity.class, new Intent(app(), PlaylistActivity.class)
                .putExtra("lvlId", "2").putExtra("subLvl_id", "21").putExtra("album_name", "Masterclass").putExtra("album_image", ""));
        View track = row(playlist, R.id.scroll_items_layout2, 0);
        // Locked content hides the add button with GONE, unlike the INVISIBLE state after a track
        // has been added.
        assertEquals(View.GONE, track.findViewById(R.id.btnPlusAudio).getVisibility());
        track.performClick();
        // A click on locked content opens the purchase dialog and starts no screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogClass);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(playlist).getNextStartedActivity());
    }

    @Test
    public void myPlaylistListsOpensAndRemoves() throws Exception {
        signInAndLoad();
        // Added in the order "4" then "2". Row 0 then shows "Practice Guide" and opens a pdf, so
        // the list follows insertion order.
        ControllerDB.getInstance().addToMyContent("4");
        ControllerDB.getInstance().addToMyContent("2");
        CustomPlaylistActivity mine = launch(CustomPlaylistActivity.class);
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.text_notAdded).getVisibility());
        assertEquals(2, rows(mine, R.id.scroll_items_layout2));
        assertEquals("Practice Guide", text(row(mine, R.id.scroll_items_layout2, 0), R.id.textAudio));

        row(mine, R.id.scroll_items_layout2, 0).performClick();
        assertTrue(nextIntent(mine).getStringExtra("pdf").endsWith("/files/guide.pdf"));
        row(mine, R.id.scroll_items_layout2, 1).performClick();
        Intent player = nextIntent(mine);
        assertEquals("2", player.getStringExtra("id_content"));
        // Tracks opened from this screen pass isMyPlaylist true, which makes the player step
        // through the my-content queue.
        assertTrue(player.getBooleanExtra("isMyPlaylist", false));

        // In my playlist the same button removes the item. The screen then starts a fresh copy of
        // itself, and that copy has one row.
        row(mine, R.id.scroll_items_layout2, 0).findViewById(R.id.btnPlusAudio).performClick();
        assertNull(ControllerDB.getInstance().getMyContentById("4"));
        CustomPlaylistActivity again = follow(mine, CustomPlaylistActivity.class);
        assertEquals(1, rows(again, R.id.scroll_items_layout2));

        // content whose sub level is no longer in the library still shows
        ControllerDB.getInstance().loadingContent("[{id:'9',id_level:'1',sub_level_id:'99',product_name:'Retired',gif:'',audio:'',pdf:''}]");
        // loadingContent replaces the whole content table, so id "9" is now the only content row,
        // and the new screen shows it in row 0.
        ControllerDB.getInstance().addToMyContent("9");
        assertEquals("Retired", text(row(launch(CustomPlaylistActivity.class), R.id.scroll_items_layout2, 0), R.id.textAudio));
    }

    @Test
    public void productsShowEveryLevelWithItsLock() throws Exception {
        MainActivity main = signInAndLoad();
        click(main, R.id.button_card);
        ProductsActivity products = follow(main, ProductsActivity.class);
        // Products lists both levels, unlike home. The locked row shows the lock image and opens
        // the purchase dialog instead of a screen.
        assertEquals(2, rows(products, R.id.scroll_items_layout));
        View locked = row(products, R.id.scroll_items_layout, 1);
        assertEquals("Ultimate Library", text(locked, R.id.resource_text1));
        assertEquals(View.VISIBLE, locked.findViewById(R.id.resource_image_lock).getVisibility());
        locked.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogClass);

        row(products, R.id.scroll_items_layout, 0).performClick();
        // The purchased row starts a screen with the level under the extra key "lvl_id", a
        // different key from the "lvlId" that the playlist screen uses.
        assertEquals("1", nextIntent(products).getStringExtra("lvl_id"));
    }

    @Test
    public void profileOpensItsSettingsAndLogsOut() throws Exception {
        MainActivity main = signInAndLoad();
        click(main, R.id.button_prof);
        ProfileActivity profile = follow(main, ProfileActivity.class);
        // The profile shows the user's name from the server, while home shows the email.
        assertEquals("Alex Member", ((TextView) profile.findViewById(R.id.text_name)).getText().toString());
        click(profile, R.id.btn_edit_profile);
        assertStarts(profile, EditProfileActivity.class);
        click(profile, R.id.btn_notifications);
        assertStarts(profile, NotificationActivity.class);
        click(profile, R.id.btn_introduction);
        IntroductionActivity intro = follow(profile, IntroductionActivity.class);
        assertFalse(((TextView) intro.findViewById(R.id.intro)).getText().toString().isEmpty());

        // Logout goes back to the sign-in screen and stores the text "null" as the email, the same
        // marker that load checks for the name. It also empties the levels and content tables.
        click(profile, R.id.btn_logout);
        assertStarts(profile, LoginActivity.class);
        assertEquals("null", userData().getString("email", null));
        assertTrue(ControllerDB.getInstance().getAllLevels().isEmpty());
        assertTrue(ControllerDB.getInstance().getAllContent().isEmpty());
    }

    @Test
    public void notificationSwitchesKeepTheirStates() throws Exception {
        // Grants the notification policy access that Android requires before an app can switch the
        // ringer to silent, which the vibration switch does below.
        shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        NotificationActivity settings = launch(NotificationActivity.class);
        // With no saved switch states, opening the screen leaves the ringer at normal and the push
        // switch on.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        Switch push = settings.findViewById(R.id.not_switch);
        assertTrue(push.isChecked());
        // Turning push off unsubscribes from OneSignal and saves false. The default of true in
        // getBoolean makes the check fail if nothing was written.
        push.performClick();
        assertFalse(OneSignal.isSubscribed());
        assertFalse(userData().getBoolean("notifi_switch_status", true));

        Switch sound = settings.findViewById(R.id.sound_switch);
        // The ringer follows both switches: sound off with vibration on gives vibrate, and both
        // off gives silent.
        sound.performClick();
        assertFalse(sound.isChecked());
        assertFalse(userData().getBoolean("sound_switch_status", true));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        Switch vibration = settings.findViewById(R.id.vibr_switch);
        vibration.performClick();
        assertFalse(vibration.isChecked());
        assertFalse(userData().getBoolean("vibro_switch_status", true));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        // switches saved off turn on
        NotificationActivity again = launch(NotificationActivity.class);
        Switch pushAgain = again.findViewById(R.id.not_switch);
        // A new screen reads the saved states, so push and sound start off here.
        assertFalse(pushAgain.isChecked());
        pushAgain.performClick();
        assertTrue(pushAgain.isChecked());
        assertTrue(OneSignal.isSubscribed());
        assertTrue(userData().getBoolean("notifi_switch_status", false));
        Switch soundAgain = again.findViewById(R.id.sound_switch);
        assertFalse(soundAgain.isChecked());
        // Turning sound back on while vibration stays off returns the ringer to normal and saves
        // true, which the default of false in getBoolean shows was written.
        soundAgain.performClick();
        assertTrue(soundAgain.isChecked());
        assertTrue(userData().getBoolean("sound_switch_status", false));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }
}
