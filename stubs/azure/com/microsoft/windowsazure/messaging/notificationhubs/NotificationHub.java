/*
 * Stand-in for the Azure Notification Hubs Android client, which no registry here serves. It only
 * keeps the listener that the app hands in; no hub is contacted.
 */
package com.microsoft.windowsazure.messaging.notificationhubs;

public final class NotificationHub {
    private static NotificationListener listener;

    private NotificationHub() {
    }

    public static void setListener(NotificationListener notificationListener) {
        listener = notificationListener;
    }
}
