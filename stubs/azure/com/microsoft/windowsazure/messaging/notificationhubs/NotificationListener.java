/*
 * Stand-in for the Azure Notification Hubs Android client: the listener of received pushes.
 */
package com.microsoft.windowsazure.messaging.notificationhubs;

import android.content.Context;

public interface NotificationListener {
    void onPushNotificationReceived(Context context, NotificationMessage message);
}
