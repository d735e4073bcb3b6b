/*
 * Shows three settings switches whose on/off states live in the private "userData" preferences,
 * with all three defaulting to on. Toggling a switch writes its new state back under its own key.
 * The notifications switch also changes the OneSignal subscription. The sound and vibration
 * switches both set the same ringer mode, so the last toggle decides it: turning vibration on sets
 * normal mode even while the stored sound flag stays false. On API 23 and up, each creation checks
 * Do Not Disturb policy access and opens the system screen if it is missing.
 */
package com.CMS.sshs;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.onesignal.OneSignal;

public class NotificationActivity extends AppCompatActivity {
    /**
     * Request code passed with the policy access screen, so its result comes back to
     * onActivityResult under this value.
     */
    private static final int ON_DO_NOT_DISTURB_CALLBACK_CODE = 0;
    public Switch notifi_switch,sound_switch,vibro_switch;
    public AudioManager audioManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        notifi_switch = findViewById(R.id.not_switch);
        sound_switch = findViewById(R.id.sound_switch);
        vibro_switch = findViewById(R.id.vibr_switch);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Each listener reopens this same "userData" file by name rather than capturing this
        // instance. Either way the keys must match the ones read here.
        final SharedPreferences shared = getSharedPreferences("userData",MODE_PRIVATE);

        // A missing key reads as true, so on a fresh install every switch starts checked.
        Boolean nt_sw_status = shared.getBoolean("notifi_switch_status",true);
        Boolean sound_sw_status = shared.getBoolean("sound_switch_status",true);
        Boolean vibro_sw_status = shared.getBoolean("vibro_switch_status",true);

        // The saved states are restored before any listener is attached below. Restoring therefore
        // fires no listener: opening the screen makes no OneSignal call and no ringer change.
        notifi_switch.setChecked(nt_sw_status);
        sound_switch.setChecked(sound_sw_status);
        vibro_switch.setChecked(vibro_sw_status);
        // This runs on every creation, not only on first launch. Without Do Not Disturb access it
        // opens the system access screen, which the ringer changes below need.
        requestMutePermissions();


        // Each listener picks its branch from the switch's new isChecked state.
        notifi_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if (!isChecked){
                    // The OneSignal subscription is only changed when the user toggles the switch,
                    // never at startup, so the two can differ if they diverged elsewhere.
                    OneSignal.setSubscription(false);
                    SharedPreferences.Editor editor = getSharedPreferences("userData",MODE_PRIVATE).edit();
                    editor.putBoolean("notifi_switch_status",false);
                    // apply() writes the value to disk asynchronously and does not report failure.
                    editor.apply();
                }else {
                    OneSignal.setSubscription(true);

                    SharedPreferences.Editor editor = getSharedPreferences("userData",MODE_PRIVATE).edit();
                    editor.putBoolean("notifi_switch_status",true);
                    editor.apply();
                }
            }
        });

        sound_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                        // Sound off means vibrate mode. Vibration is kept regardless of the
                        // vibration switch.
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        Log.v("Soiund Switch State=", "" + isChecked);
                        SharedPreferences.Editor editor = getSharedPreferences("userData",MODE_PRIVATE).edit();
                        editor.putBoolean("sound_switch_status",false);
                        editor.apply();

                } else {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    SharedPreferences.Editor editor = getSharedPreferences("userData",MODE_PRIVATE).edit();
                    editor.putBoolean("sound_switch_status",true);
                    editor.apply();


                }

            }
        });
        vibro_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    // Vibration off means fully silent, which is the change that needs the access
                    // requested in onCreate.
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    Log.v("Vibro Switch State=", "" + isChecked);
                    SharedPreferences.Editor editor = getSharedPreferences("userData",MODE_PRIVATE).edit();
                    editor.putBoolean("vibro_switch_status",false);
                    editor.apply();
                } else {
                    // Like sound on, vibration on restores normal mode, undoing a vibrate mode set
                    // by the sound switch.
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

                    SharedPreferences.Editor editor = getSharedPreferences("userData",MODE_PRIVATE).edit();
                    editor.putBoolean("vibro_switch_status",true);
                    editor.apply();
                }
            }
        });
    }

    /**
     * Below API 23 the ringer can be changed without any grant. From API 23 on, going silent needs
     * notification policy access.
     */
    private void requestMutePermissions(){
        // A SecurityException from the check is caught and ignored, so the screen still opens with
        // working switches.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                requestForDoNotDisturbPermissionForApi23AndUp();
            }
        }catch (SecurityException e){

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestForDoNotDisturbPermissionForApi23AndUp() {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Without access the user is sent to the system access screen. The ringer is left as it is.
        if (!notificationManager.isNotificationPolicyAccessGranted()) {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            // The access screen opens on top of this activity, and the user returns here with the
            // back button.
            startActivityForResult(intent, ON_DO_NOT_DISTURB_CALLBACK_CODE);
        }
    }
}
