/*
 * Builds and posts high-priority, alarm-category notifications on one channel and reports whether
 * the user can receive them. createNotification and createNotificationPush differ only in the
 * small icon, and both go through createNotificationInternal. That method stores the context and
 * default shared preferences in fields, ensures the channel exists, builds a PendingIntent that
 * opens the given activity, applies sound and vibration from preferences and posts under
 * notificationId. The context field must be set before createNotificationChanel or
 * getNotificationIntent runs, which is why both public entry points assign it first.
 */
package pl.drarilor.ecoharmonogram.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.preference.PreferenceManager;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.SettingsActivity;

public class NotificationHandler {
    // Identyfikator kanału notyfikacji
    private final String CHANNEL_ID = "EcoScheduleTime_chanel_2";
    /**
     * Channel id that is deleted whenever the current channel is created, so the user sees only
     * the current one in system settings.
     */
    private final String CHANNEL_ID_old = "EcoScheduleTime_chanel";

    public static String MessageKey = "notificationMessage";
    public static String TitleKey = "notificationTitle";

    /**
     * Both fields are set on each createNotificationInternal call; readNotificationSoundPreference
     * and isVibrateEnable read sharedPref and would fail without it.
     */
    private Context context;
    private SharedPreferences sharedPref;

    public void createNotificationPush(Context context, String title, String text, int notificationId, Class<?> activity, String functionalId) {
        createNotificationInternal(context, title, text, notificationId, activity, functionalId, R.mipmap.ic_heco_app_icon);
    }

    public void createNotification(Context context, String title, String text, int notificationId, Class<?> activity, String functionalId) {
        createNotificationInternal(context, title, text, notificationId, activity, functionalId, R.drawable.ic_stat_h_notify_ico);
    }

    public void createNotificationInternal(Context context, String title, String text, int notificationId, Class<?> activity, String functionalId, int notificationIco) {
        this.context = context;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Must run after this.context is set because channel creation uses it. Below Android O, or
        // if creation throws, the id is null, and the builder is still given that null.
        String channelId = createNotificationChanel();

        // tworzenie budowniczego notyfikacji
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        // stworzenie intencji dla notyfikacji
        PendingIntent intent = getNotificationIntent(activity, functionalId, notificationId);
        // Tapping the notification fires this intent; with auto cancel off, the notification stays
        // after the tap.
        builder.setContentIntent(intent);

        // Ustawienie małej ikony notyfikacji
        builder.setSmallIcon(notificationIco);

        // ustawienie koloru notyfikacji
        builder.setColor(this.context.getResources().getColor(R.color.notifyIconColor));

        // Auto cancel - czy notyfikacja znika po kliknieciu
        builder.setAutoCancel(false);
        // A zero timestamp combined with setShowWhen(false) keeps any time out of the notification
        // header.
        builder.setWhen(0L);
        builder.setCategory(NotificationCompat.CATEGORY_ALARM);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // BigTextStyle lets long text expand to several lines, while setContentText stays the
        // collapsed one-line text.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        builder.setShowWhen(false);
        builder.setContentText(text);
        if (title != null)
            builder.setContentTitle(title);


        // ustawienie dzwieku wybranego w preferencjach uzytkownika
        Uri notificationSound = readNotificationSoundPreference();
        if (isUriCorrect(notificationSound)) {
            builder.setSound(notificationSound);
        }
        // Vibration is added to the built Notification's defaults field, so it must follow
        // build(); on Android O and later the channel's own vibration setting applies.
        Notification notification = builder.build();

        // ustawienie wibracji
        if (isVibrateEnable())
            notification.defaults |= Notification.DEFAULT_VIBRATE;

        // wysłanie notyfikacji
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Posting again with the same id replaces the earlier notification instead of adding
        // another.
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Creates the channel without posting anything, so it exists, for example, before
     * areNotificationsEnabled checks it.
     */
    public void setupNotificationChanel(Context context) {
        this.context = context;
        createNotificationChanel();
    }

    /**
     * Returns CHANNEL_ID on success and null below Android O or on any exception.
     */
    private String createNotificationChanel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // tworzenie kanału nie jest potrzebne
            return null;
        }
        try {
            CharSequence name = "Powiadomienia o terminie wywozu odpadów";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            // Calling createNotificationChannel for an id that already exists does not override
            // the user's settings for it, so repeating this on every post is harmless.
            channel.setBypassDnd(true);
            channel.enableVibration(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);


            // Rejestracja kanału w menadżerze notyfikacji
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // Exceptions during deletion are swallowed there, so a missing old channel never stops
            // creation of the new one.
            removeOldNotificationChanel(notificationManager);
            notificationManager.createNotificationChannel(channel);
        } catch (Exception ec) {
            return null;
        }
        return CHANNEL_ID;
    }

    private void removeOldNotificationChanel(NotificationManager notificationManager) {
        try {
            notificationManager.deleteNotificationChannel(CHANNEL_ID_old);
        } catch (Exception ec) {
        }
    }

    public boolean areNotificationsEnabled(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        boolean isDeviveEnabled = notificationManagerCompat.areNotificationsEnabled();
        boolean isChanelEnable = areNotificationChanelEnabled(context);

        return isDeviveEnabled && isChanelEnable;
    }

    /**
     * A channel that is not yet created (null) counts as enabled; false only when the user set it
     * to IMPORTANCE_NONE, which is how a blocked channel appears.
     */
    private boolean areNotificationChanelEnabled(Context context) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // brak kanałów - uznajemy za włączone
            return true;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID);
        if (channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
            return false;
        } else {
            return true;
        }
    }

    private PendingIntent getNotificationIntent(Class<?> activity, String functionalId, int notificationId) {
        Intent notificationIntent = new Intent(context, activity);
        // SINGLE_TOP delivers the intent to onNewIntent when the activity is already on top
        // instead of starting a second copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The extra is added only when the id is non-null and non-empty, so receivers must treat a
        // missing FUNCTIONAL_ID as no target.
        if (functionalId != null && functionalId.length() > 0)
            notificationIntent.putExtra("FUNCTIONAL_ID", functionalId);

        // Używamy TaskStackBuilder, aby poprawnie obsłużyć powrót
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the parent activities declared in the manifest so that Back from the opened screen
        // leads into the app instead of out of it.
        stackBuilder.addNextIntentWithParentStack(notificationIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The notification id is the request code, so each notification keeps its own
            // PendingIntent and FUNCTIONAL_ID. Extras do not count when intents are matched, so
            // FLAG_UPDATE_CURRENT lets a notification posted again under the same id replace its
            // FUNCTIONAL_ID. FLAG_IMMUTABLE is required from Android S.
            return stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // Before Android S no mutability flag is needed.
            return stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    private Uri readNotificationSoundPreference() {
        try {
            String preference = sharedPref.getString(SettingsActivity.NotificationPreferenceFragment.KEY_NOTIFICATION_SOUND, "");
            if (preference.isEmpty() == false) {
                Uri soundUri = Uri.parse(preference);
                if (isUriCorrect(soundUri))
                    return soundUri;
            }
        } catch (Exception ec) {
            ec.printStackTrace();
        }
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * Below Android N any URI is accepted; from N on only the content scheme passes, compared
     * case-insensitively.
     */
    private boolean isUriCorrect(Uri uri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return true;

        if (uri.getScheme().equalsIgnoreCase(ContentResolver.SCHEME_CONTENT))
            return true;

        return false;
    }

    /**
     * Vibration defaults to on when the user never set the preference; false is returned only if
     * reading throws, such as when the stored value is not a boolean.
     */
    private boolean isVibrateEnable() {
        try {
            return sharedPref.getBoolean(SettingsActivity.NotificationPreferenceFragment.KEY_NOTIFICATION_VIBRATE_ENABLED, true);
        } catch (Exception ec) {
            ec.printStackTrace();
        }
        return false;
    }
}
