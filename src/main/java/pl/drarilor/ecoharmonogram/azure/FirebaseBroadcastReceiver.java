/*
 * Takes push messages delivered as broadcasts, stores each one as a message, and shows it on the
 * dashboard when one is registered. onReceive reads the string extras through getDataFromMessage.
 * It takes message and title from the plain keys, or from the gcm.notification keys when those are
 * missing, and passes them with id, type and funcId to handlePushWithData. That method flags a
 * schedule update for type 2 or sets the news function id for type 3. It then saves a MessageModel
 * and calls DialogNotify on the static mainActivity when it is set.
 */
package pl.drarilor.ecoharmonogram.azure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.microsoft.windowsazure.messaging.notificationhubs.NotificationHub;
import com.microsoft.windowsazure.messaging.notificationhubs.NotificationListener;
import com.microsoft.windowsazure.messaging.notificationhubs.NotificationMessage;

import java.util.HashMap;
import java.util.Map;

import pl.drarilor.ecoharmonogram.dashboard.BaseDashboardActivity;
import pl.drarilor.ecoharmonogram.model.MessageModel;
import pl.drarilor.ecoharmonogram.news.NewsListActivity;
import pl.drarilor.ecoharmonogram.notification.NotificationHandler;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.store.StoreManager;

public class FirebaseBroadcastReceiver extends BroadcastReceiver implements NotificationListener {

    /**
     * Notification id that HecoFirebaseMessagingService also reuses.
     */
    public static final int NOTIFICATION_ID = 32323245;


    //@CodeReview: Zły pomysł... to moze doprowadzic do memory leak
    public static BaseDashboardActivity mainActivity = null;
    /**
     * Context of the last handled push, assigned in handlePushWithData.
     */
    Context ctx;


    // Collects the string extras of the push intent, skipping the transport keys
    public synchronized Map<String, String> getDataFromMessage(Intent intent) {
        // A null intent gives null rather than a map. An intent with no extras gives an empty map.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            Map<String, String> data =  new ArrayMap<>();

            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    // Extras that are not strings are skipped.
                    if (value instanceof String) {
                        String stringValue = (String) value;
                        // For example, extras {from, google.sent_time, title=Hi, message=Body}
                        // give {title=Hi, message=Body}.
                        if (!key.startsWith("google.") && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                            data.put(key, stringValue);
                        }
                    }
                }
            }
            return data;
        }
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Map<String, String> data = getDataFromMessage(intent);

        Log.e(" HECO ", "loli pop is working");
        String message = "";

        String title = "";

        Map<String, String> dataOut = new HashMap<>();

        // The plain key wins and gcm.notification.body is the fallback. If both are absent, the
        // value stays null.
        message = data.get("message");
        if(message==null)
            message = data.get("gcm.notification.body");

        title = data.get("title");
        if(title == null)
            title = data.get("gcm.notification.title");

        dataOut.put("message", message);
        dataOut.put("title", title);
        // The sender's messageId key is passed on under the name id.
        dataOut.put("id", data.get("messageId"));

        dataOut.put("type", data.get("type"));
        dataOut.put("funcId", data.get("funcId"));

        handlePushWithData(context, dataOut);

        // Registers this receiver as the hub's listener after every broadcast. Any exception is
        // swallowed, so the broadcast still completes.
        try {
            NotificationHub.setListener(this);
        }
        catch (Exception e) { }
    }

    private void handlePushWithData(Context ctx, Map<String, String> data) {

        this.ctx = ctx;
        String message = data.get("message");
        String title = data.get("title");
        String id = data.get("id");
        String type = data.get("type");
        String funcId = data.get("funcId");


        // type 2: the schedule has to be downloaded again
        if("2".equals(type)){
            ScheduleStoreManager.getInstance(ctx).setUpdateNeeded(true);
        }
        // type 3: news of the given function
        else if("3".equals(type)) {
            // Kept in a static field of NewsListActivity instead of being passed in an intent.
            NewsListActivity.functionId = funcId;
        }

        // Saved for every push, whatever its type.
        StoreManager.Instance().getMessagesStoreService(ctx).saveMessage(new MessageModel(title, message, id));

        if(mainActivity != null)
            mainActivity.DialogNotify(title, message);
    }


    private void sendNotification(String title, String body, Class<?> activity, String type) {
        new NotificationHandler().createNotification(ctx, title, body, NOTIFICATION_ID, activity, type);
    }

    /**
     * Hub listener callback, which only writes a log line here.
     */
    @Override
    public void onPushNotificationReceived(Context context, NotificationMessage notificationMessage) {
        Log.e(" PUSH ", "loli pop is working");
    }


}
