/*
 * Stand-in for the Azure Notification Hubs Android client: a received push. The app reads none of
 * its members.
 */
package com.microsoft.windowsazure.messaging.notificationhubs;

public class NotificationMessage {
}
