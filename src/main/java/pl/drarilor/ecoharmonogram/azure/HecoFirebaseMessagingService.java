/*
 * A Firebase messaging service whose message callback does nothing. It only logs when Firebase
 * reports deleted messages, and it takes its notification id from FirebaseBroadcastReceiver.
 */
package pl.drarilor.ecoharmonogram.azure;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import pl.drarilor.ecoharmonogram.dashboard.BaseDashboardActivity;

public class HecoFirebaseMessagingService extends FirebaseMessagingService {

    public static final int NOTIFICATION_ID = FirebaseBroadcastReceiver.NOTIFICATION_ID;

    //@CodeReview: Zły pomysł... to moze doprowadzic do memory leak
    public static BaseDashboardActivity mainActivity = null;
    Context ctx;

    @Override
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public void onDeletedMessages() {
        // Firebase calls this when pending messages were dropped. Nothing is fetched again here,
        // only logged.
        Log.d(" PUSH ", "onDeletedMessages");
    }

}
