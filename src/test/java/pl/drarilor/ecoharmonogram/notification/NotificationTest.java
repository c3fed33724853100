/*
 * Covers notifications built by NotificationHandler, the settings screen reached from system
 * notification settings, and the ask dialog with its time-based rule. The notify helper optionally
 * stores a boolean preference, posts notification 5, and returns what the shadowed manager holds,
 * so each test sees settings written before the notification is built. Ask-dialog tests move the
 * stored date and the notification and exact-alarm grants to switch shouldShow, and press the
 * dialog's buttons to see what they request or save.
 */
package pl.drarilor.ecoharmonogram.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.view.View;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.SettingsActivity;
import pl.drarilor.ecoharmonogram.SettingsActivity.NotificationPreferenceFragment;
import pl.drarilor.ecoharmonogram.dashboard.BaseDashboardActivity;
import pl.drarilor.ecoharmonogram.notification.dialog.NotificationAskDialog;
import pl.drarilor.ecoharmonogram.notification.dialog.NotificationAskService;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private Notification notify(String key, Boolean value) {
        if (value != null) {
            // commit writes synchronously, so the handler reads the new value when it builds the
            // notification right after.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
        }
        new NotificationHandler().createNotification(app, "Wywóz", "Jutro papier", 5, BaseDashboardActivity.class, "42");
        return shadowOf(manager).getNotification(5);
    }

    @Test
    public void notificationOnNewChannelWithTextIconColourAndIntent() {
        // A channel under the older id exists beforehand; after posting, it is gone and the
        // notification uses the "_2" channel instead.
        manager.createNotificationChannel(new NotificationChannel("EcoScheduleTime_chanel", "old", NotificationManager.IMPORTANCE_HIGH));

        Notification notification = notify(null, null);

        assertNull(manager.getNotificationChannel("EcoScheduleTime_chanel"));
        assertEquals("EcoScheduleTime_chanel_2", notification.getChannelId());
        assertEquals("Wywóz", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Jutro papier", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(R.drawable.ic_stat_h_notify_ico, notification.getSmallIcon().getResId());
        assertEquals(app.getColor(R.color.notifyIconColor), notification.color);
        // A second notification with another id and extra is posted, and the first one's intent
        // below must still carry "42".
        new NotificationHandler().createNotification(app, "", "", 6, BaseDashboardActivity.class, "7");
        Intent intent = shadowOf(notification.contentIntent).getSavedIntents()[0];
        assertEquals(BaseDashboardActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("42", intent.getStringExtra("FUNCTIONAL_ID"));
        // With no vibration preference stored, default vibration is on.
        assertTrue((notification.defaults & Notification.DEFAULT_VIBRATE) != 0);
        assertTrue(new NotificationHandler().areNotificationsEnabled(app));
    }

    @Test
    public void vibrationFollowsSettings() {
        // Storing false for the vibration key clears the DEFAULT_VIBRATE bit.
        assertEquals(0, notify(NotificationPreferenceFragment.KEY_NOTIFICATION_VIBRATE_ENABLED, false).defaults & Notification.DEFAULT_VIBRATE);
    }

    @Test
    public void notificationsDisabledWhenChannelImportanceIsNone() {
        // Importance NONE on the "_2" channel is enough for areNotificationsEnabled to report
        // false.
        manager.createNotificationChannel(new NotificationChannel("EcoScheduleTime_chanel_2", "off", NotificationManager.IMPORTANCE_NONE));

        assertFalse(new NotificationHandler().areNotificationsEnabled(app));
    }

    @Test
    public void settingsOpenFromSystemNotificationSettings() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES).setPackage(app.getPackageName());
        // The manifest must route the notification-preferences category to SettingsActivity for
        // this lookup to find it first.
        assertEquals(SettingsActivity.class.getName(), app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name);

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment.findPreference(NotificationPreferenceFragment.KEY_NOTIFICATION_SOUND) instanceof RingtonePreference);
        // The vibration switch starts checked, matching the vibrating default seen in the first
        // test.
        assertTrue(((SwitchPreference) fragment.findPreference(NotificationPreferenceFragment.KEY_NOTIFICATION_VIBRATE_ENABLED)).isChecked());
    }

    @Test
    public void askDialogIsShownUntilGrantedOrSkippedInLastThreeDays() {
        BaseDashboardActivity activity = Robolectric.buildActivity(BaseDashboardActivity.class).setup().get();
        // Nothing saved and nothing granted, so the dialog should be shown.
        assertTrue(NotificationAskService.shouldShow(activity));

        NotificationAskService.saveTimeInPref(activity);
        // A date saved today hides it.
        assertFalse(NotificationAskService.shouldShow(activity));

        // Four days back falls outside the three-day window, so the dialog is due again.
        Calendar fourDaysAgo = Calendar.getInstance();
        fourDaysAgo.add(Calendar.DAY_OF_MONTH, -4);
        // The date is written as yyyy-MM-dd, the same form the skip button is shown to save below.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(NotificationAskService.PREFERENECE_KEY,
                new SimpleDateFormat("yyyy-MM-dd").format(fourDaysAgo.getTime())).commit();
        assertTrue(NotificationAskService.shouldShow(activity));

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Granting notifications and exact alarms hides it even though the saved date is old.
        assertFalse(NotificationAskService.shouldShow(activity));
    }

    private static NotificationAskDialog showAskDialog(BaseDashboardActivity activity) {
        NotificationAskService.instance(activity).showDialog(activity.getSupportFragmentManager());
        // Showing is a fragment transaction, so the looper is idled before looking the dialog up
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (NotificationAskDialog) activity.getSupportFragmentManager().findFragmentByTag("AskNotification");
    }

    @Test
    public void askDialogButtons() {
        ActivityController<BaseDashboardActivity> controller = Robolectric.buildActivity(BaseDashboardActivity.class).setup();
        BaseDashboardActivity activity = controller.get();
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        NotificationAskDialog dialog = showAskDialog(activity);
        // With exact alarms already allowed, the alarm button is hidden.
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.turnOnAlarm).getVisibility());

        dialog.getDialog().findViewById(R.id.turnOnNotification).performClick();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        showAskDialog(activity);
        // The dialog is shown again and the activity recreated, so the skip check runs on a new
        // activity.
        activity = controller.recreate().get();
        dialog = showAskDialog(activity);
        dialog.getDialog().findViewById(R.id.skipNotification).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                PreferenceManager.getDefaultSharedPreferences(activity).getString(NotificationAskService.PREFERENECE_KEY, ""));
        // After skip, today's date is saved and no fragment with the dialog's tag remains.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AskNotification"));
    }
}
