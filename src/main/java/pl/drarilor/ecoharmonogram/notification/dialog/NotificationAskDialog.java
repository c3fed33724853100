/*
 * Dialog offering buttons to enable notifications, enable exact alarms, or skip the question. The
 * caller supplies listeners and hide flags after create; onCreateDialog inflates the layout,
 * attaches whatever listeners are set at that moment and applies the hide flags. Setters called
 * before the view exists only store their flags, which are applied once it is built. An instance
 * the system recreates is dismissed at once.
 */
package pl.drarilor.ecoharmonogram.notification.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import pl.drarilor.ecoharmonogram.R;

public class NotificationAskDialog extends DialogFragment {

    /**
     * True means the button is hidden; hidden buttons are never made visible again, because
     * setupButtons only sets GONE.
     */
    private boolean hideNotifyButton = false;
    private boolean hideAlarmButton = false;
    private View.OnClickListener turnOnNotificationListener;
    private View.OnClickListener skipNotificationsListener;
    private View.OnClickListener alarmNotificationListener;
    /**
     * Null until onCreateDialog runs, so setupButtons can only record flags before then.
     */
    private View dialogView;
    private Context context;

    /**
     * Only the skip action is wired here: it records today's date, which suppresses the dialog for
     * three days, then closes it. Other listeners must be added by the caller.
     */
    public static NotificationAskDialog create(Context context) {
        NotificationAskDialog dialog = new NotificationAskDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        dialog.addSkipNotification(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // zapisanie daty pominiecia w preferencjach
                NotificationAskService.saveTimeInPref(context);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public void addTurnOnNotification(View.OnClickListener listener) {
        this.turnOnNotificationListener = listener;
    }

    public void addAlarmNotification(View.OnClickListener listener) {
        this.alarmNotificationListener = listener;
    }

    public void addSkipNotification(View.OnClickListener listener) {
        this.skipNotificationsListener = listener;
    }

    /**
     * Passing true hides the notification button, immediately if the view exists; the alarm flag
     * is passed through unchanged.
     */
    public void setNotificationButtonState(boolean state) {
        hideNotifyButton = state;
        setupButtons(hideNotifyButton, hideAlarmButton);
    }

    public boolean getNotificationButtonState() {
        return hideNotifyButton;
    }

    public void setAlarmButtonState(boolean state) {
        hideAlarmButton = state;
        setupButtons(hideNotifyButton, hideAlarmButton);
    }

    public boolean getAlarmButtonState() {
        return hideAlarmButton;
    }

    /**
     * Only hides buttons: a false flag leaves the current visibility as it is.
     */
    public void setupButtons(boolean hideNotifyButton, boolean hideAlarmButton) {
        this.hideNotifyButton = hideNotifyButton;
        this.hideAlarmButton = hideAlarmButton;

        if (hideNotifyButton == true && dialogView != null) {
            Button notifyButton = dialogView.findViewById(R.id.turnOnNotification);
            notifyButton.setVisibility(View.GONE);
        }
        if (hideAlarmButton == true && dialogView != null) {
            Button alarmButton = dialogView.findViewById(R.id.turnOnAlarm);
            alarmButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system recreates has lost its listeners, so its buttons would do nothing.
        // It is closed instead; showDialog shows a new one when it is due.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Listeners are read here rather than in the setters, so listeners set after show() still
        // reach the buttons provided they are set before this runs; show() commits its fragment
        // transaction asynchronously.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View rootView = inflater.inflate(R.layout.notification_ask_dialog, null);
        Button notifyButton = rootView.findViewById(R.id.turnOnNotification);
        notifyButton.setOnClickListener(turnOnNotificationListener);

        Button alarmButton = rootView.findViewById(R.id.turnOnAlarm);
        alarmButton.setOnClickListener(alarmNotificationListener);

        Button skipButton = rootView.findViewById(R.id.skipNotification);
        skipButton.setOnClickListener(skipNotificationsListener);

        dialogView = rootView;
        // Applies flags that were set before the view existed.
        setupButtons(this.hideNotifyButton, this.hideAlarmButton);

        builder.setView(rootView)
                .setCancelable(true);
        return builder.create();
    }
}
