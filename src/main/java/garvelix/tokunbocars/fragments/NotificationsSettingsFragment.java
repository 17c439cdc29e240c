/*
 * Loads the notification settings screen from R.xml.settings. While the screen is resumed, it
 * turns changes to three of its switches into Firebase Cloud Messaging topic subscriptions. The
 * change listener is registered in onResume and removed in onPause, so only changes made while the
 * screen is visible reach the topic code. Each subscribe or unsubscribe call runs asynchronously,
 * and the result is only logged.
 */
package garvelix.tokunbocars.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import garvelix.tokunbocars.R;

public class NotificationsSettingsFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener{

    public static final String KEY_BUY_NOW = "buy_now_pref";
    /**
     * The vibrate and sound keys have no case in onSharedPreferenceChanged, so changing them
     * updates only the stored preference.
     */
    public static final String KEY_BUY_NOW_VIBRATE = "buy_now_vibrate_pref";
    public static final String KEY_BUY_NOW_SOUND = "buy_now_sound_pref";
    public static final String KEY_ON_SAIL = "on_sail_pref";
    public static final String KEY_ON_SAIL_VIBRATE = "on_sail_vibrate_pref";
    public static final String KEY_ON_SAIL_SOUND = "on_sail_sound_pref";
    public static final String KEY_ON_GROUND = "on_ground_pref";
    public static final String KEY_ON_GROUND_VIBRATE = "on_ground_vibrate_pref";
    public static final String KEY_ON_GROUND_SOUND = "on_ground_sound_pref";
    public static final String KEY_TRANS_VIBRATE = "trans_vibrate_pref";
    public static final String KEY_TRANS_SOUND = "trans_sound_pref";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);


    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Reads the new value through the found Preference, so only keys present in the settings
        // hierarchy can reach the three cases below.
        Preference preference = findPreference(key);

        switch (key){
            case KEY_BUY_NOW:
                // A value that is missing is read as false, which unsubscribes.
                Boolean b = preference.getSharedPreferences().getBoolean(KEY_BUY_NOW, false);
                if (b){
                    subscribeToTopic("onbuy");
                }else{
                    unsubscribeToTopic("onbuy");
                }
                break;
            case KEY_ON_SAIL:
                b = preference.getSharedPreferences().getBoolean(KEY_ON_SAIL, false);
                if (b){
                    subscribeToTopic("onsail");
                }else{
                    unsubscribeToTopic("onsail");
                }
                break;
            case KEY_ON_GROUND:
                b = preference.getSharedPreferences().getBoolean(KEY_ON_GROUND, false);
                if (b){
                    subscribeToTopic("onground");
                }else{
                    unsubscribeToTopic("onground");
                }
                break;
        }
    }

    private void subscribeToTopic(String topic){
        // The subscription finishes later on Firebase's task. Success or failure is written to the
        // debug log and not shown to the user.
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(task -> {

            Log.d("FIREBASE_SUBSRIBE", task.isSuccessful()? "subscribed to "+topic : "not successful");
        });
    }

    private void unsubscribeToTopic(String topic){
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(task -> {

            Log.d("FIREBASE_UNSUBSRIBE", task.isSuccessful() ? "unsubscribed from "+topic : "not successful");
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The pairing with onPause means that keys changed elsewhere while this screen is paused
        // do not update the topic subscriptions.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onPause() {
        super.onPause();

        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
}
