/*
 * Hosts the notification settings fragment directly in the window's content area, with no layout
 * of its own.
 */
package garvelix.tokunbocars.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import garvelix.tokunbocars.fragments.NotificationsSettingsFragment;

/**
 * Shows the notification settings, started from MainActivity's drawer.
 */
public class NotificationSettings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adding only on a fresh start avoids a second copy, since the fragment manager restores
        // the first after recreation.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new NotificationsSettingsFragment()).commit();
        }
    }
}
