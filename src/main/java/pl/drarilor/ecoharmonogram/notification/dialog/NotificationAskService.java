/*
 * Decides whether to ask for the POST_NOTIFICATIONS and exact-alarm permissions, and shows the
 * dialog that asks for them. shouldShow is the gate: false below Android 13 or when both are
 * granted, otherwise true unless a skip date stored under PREFERENECE_KEY is less than three days
 * old. saveTimeInPref writes that date when the user presses skip. showDialog creates the dialog,
 * attaches the two permission listeners and hides the buttons for permissions already granted.
 */
package pl.drarilor.ecoharmonogram.notification.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import pl.drarilor.ecoharmonogram.complaint.PermissionUtils;

/**
 * Klasa odpowiedzialna za
 * - zapisywanie daty w aplikacji
 * - odczytywanie daty z aplikacji
 * - informacji o tym kiedy wyswietlic dialog
 * - wyswietlenia dialogu
 * - dodania buttonow do dialogu
 */
public class NotificationAskService {
    public static final String PREFERENECE_KEY = "lastAskForNotifcation";
    protected Activity context;

    public NotificationAskService(Activity context) {
        this.context = context;
    }

    public static NotificationAskService instance(Activity context) {
        return new NotificationAskService(context);
    }

    /**
     * Sprawdzamy pozwolenie na powiadomienie
     */
    protected boolean hasNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13; shouldShow checks that
        // version before calling here.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sprawdzamy pozwolenie na alarmy
     */
    protected boolean hasAlarmPermission() {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // canScheduleExactAlarms exists from Android S, so callers must be on that level or
        // higher.
        return alarm.canScheduleExactAlarms();
    }


    public boolean hasAllPermissionNeeded() {

        boolean notification = hasNotificationPermission();
        boolean alarm = hasAlarmPermission();

        return alarm && notification;
    }


    /**
     * Informacja czy wyswietlic dialog
     */
    public static boolean shouldShow(Activity context) {


        // Below Android 13 there is no runtime notification permission to request, so the dialog
        // is never shown there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false;
        }


        NotificationAskService service = NotificationAskService.instance(context);
        if (service.hasAllPermissionNeeded() == true) {
            // wszystko zostalo juz dopuszczone - wiec nie pokazujemy
            return false;
        }

        // Uzyskaj dostep do preferencji
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // The stored value is a day without a time, so parsing gives midnight of day D, and adding
        // three days gives midnight of D+3. The dialog stays hidden for the rest of D and all of
        // D+1 and D+2, and shows again from D+3.
        if (prefs.contains(PREFERENECE_KEY)) {
            String lastAskDateStr = prefs.getString(PREFERENECE_KEY, "");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date lastAsk = simpleDateFormat.parse(lastAskDateStr);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(lastAsk);
                calendar.add(Calendar.DAY_OF_MONTH, 3);
                Calendar today = Calendar.getInstance();

                if (today.after(calendar) == true) {
                    return true;
                } else {
                    // uzytkownik byl pytany w ciagu ostatnich 3 dni
                    return false;
                }
            } catch (Exception ec) {
                // np. blad formatu daty
                return true;
            }
        } else {
            return true;
        }
    }


    /**
     * Only the day is stored, which sets the day-level granularity of the three-day wait in
     * shouldShow; commit writes synchronously.
     */
    public static void saveTimeInPref(Context context) {
        try {
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            String today = simpleDateFormat.format(date);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PREFERENECE_KEY, today);
            editor.commit();

        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }

    // wyswietlenie pytania usera o zgody
    public void showDialog(FragmentManager fragmentManager) {

        NotificationAskDialog dialog = NotificationAskDialog.create(context);
        dialog.show(fragmentManager, "AskNotification");
        // Back presses and outside taps no longer close the dialog, so it closes only through its
        // buttons.
        dialog.setCancelable(false);
        dialog.addTurnOnNotification(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden right after the request, whatever the user answers; the
                // dialog closes once both buttons are hidden.
                showNotificationPermissionRationale();
                dialog.setNotificationButtonState(true);
                if (dialog.getAlarmButtonState() == true) {
                    dialog.dismiss();
                }
            }
        });

        dialog.addAlarmNotification(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings page is opened only when exact alarms are not yet allowed; the
                // button is hidden in either case.
                if (hasAlarmPermission() == false) {
                    openExaxtAlarmPermissionPage();
                }
                dialog.setAlarmButtonState(true);
                if (dialog.getNotificationButtonState() == true) {
                    dialog.dismiss();
                }
            }
        });

        // Hides buttons for permissions already granted, so only the missing ones are offered.
        dialog.setNotificationButtonState(hasNotificationPermission());
        dialog.setAlarmButtonState(hasAlarmPermission());

    }

    private void openExaxtAlarmPermissionPage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
            // The package: URI opens the exact-alarm settings page for this app rather than the
            // list of all apps.
            Uri uri = Uri.parse("package:" + context.getPackageName());
            intent.setData(uri);
            context.startActivity(intent);
        }
    }


    private void showNotificationPermissionRationale() {
        PermissionUtils permissionUtils = new PermissionUtils(context);
        permissionUtils.requestPermissionIfDenied(Manifest.permission.POST_NOTIFICATIONS, 444);
    }


}
