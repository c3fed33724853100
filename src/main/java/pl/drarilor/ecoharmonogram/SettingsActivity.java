/*
 * Shows the notification settings. The activity puts a NotificationPreferenceFragment into the
 * window's content view, and the fragment builds its screen from the pref_notification XML
 * resource.
 */
package pl.drarilor.ecoharmonogram;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Notification settings; the system's notification settings of the app open this screen too.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After recreation the fragment manager restores the fragment it
        // already holds, so no new one is put in.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new NotificationPreferenceFragment())
                    .commit();
        }
    }

    public static class NotificationPreferenceFragment extends PreferenceFragment {
        public static final String KEY_NOTIFICATION_SOUND = "notifications_new_message_ringtone";
        public static final String KEY_NOTIFICATION_VIBRATE_ENABLED = "notifications_new_message_vibrate";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // PreferenceFragment writes each change to the app's default shared preferences by the
            // keys set in that XML.
            addPreferencesFromResource(R.xml.pref_notification);
        }
    }
}
