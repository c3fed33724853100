/*
 * Robolectric tests of push handling: intents shaped like the system's incoming-message broadcast
 * are sent to the receiver the manifest declares. The tests then check the stored message list,
 * the schedule update flag, the news function id and the dialog shown on an open dashboard. Static
 * fields that pushes set are cleared before each test, and the last test checks that the declared
 * messaging service drops data messages and logs deletions.
 */
package pl.drarilor.ecoharmonogram.azure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

import pl.drarilor.ecoharmonogram.dashboard.BaseDashboardActivity;
import pl.drarilor.ecoharmonogram.model.MessageModel;
import pl.drarilor.ecoharmonogram.news.NewsListActivity;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.store.StoreManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        NewsListActivity.functionId = null;
        FirebaseBroadcastReceiver.mainActivity = null;
    }

    /** Sends the push as the system does, to the receiver the manifest declares. */
    private Intent push(String... keysAndValues) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Arguments are read as key and value pairs, so an odd count throws an index error.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        return intent;
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so it is idled before any result is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<MessageModel> messages() {
        return StoreManager.Instance().getMessagesStoreService(app).getMessages();
    }

    @Test
    public void scheduleUpdatePushIsStoredAndFlagsUpdate() {
        // Type 2 marks a schedule change: the message is stored and the update flag is set.
        send(push("message", "Zmiana terminu", "title", "Harmonogram", "messageId", "15", "type", "2"));

        MessageModel message = messages().get(0);
        assertEquals("Harmonogram", message.getTitle());
        assertEquals("Zmiana terminu", message.getMessage());
        assertEquals("15", message.getId());
        assertTrue(ScheduleStoreManager.getInstance(app).isUpdateNeeded());
    }

    @Test
    public void newsPushSetsFunctionId() {
        // Type 3 passes its function id to the news list through a static field and still stores
        // the message.
        send(push("message", "Nowość", "type", "3", "funcId", "7"));

        assertEquals("7", NewsListActivity.functionId);
        assertEquals(1, messages().size());
    }

    @Test
    public void notificationKeysAreUsedAndTransportKeysIgnored() {
        // The notification title and body keys become the message's title and text, while the
        // sender, the message id and the integer extra are all dropped, which leaves 2 entries.
        Intent intent = push("gcm.notification.title", "Tytuł", "gcm.notification.body", "Treść", "google.message_id", "x", "from", "y");
        intent.putExtra("count", 3);

        Map<String, String> data = new FirebaseBroadcastReceiver().getDataFromMessage(intent);
        assertEquals(2, data.size());

        send(intent);
        assertEquals("Tytuł", messages().get(0).getTitle());
        assertEquals("Treść", messages().get(0).getMessage());
    }

    @Test
    public void openDashboardShowsPushOnlyWhileResumed() {
        ActivityController<BaseDashboardActivity> dashboard = Robolectric.buildActivity(BaseDashboardActivity.class).setup();

        // While the dashboard is resumed, a push opens a dialog showing its title and text.
        send(push("message", "Jutro papier", "title", "Przypomnienie"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Przypomnienie", shadowOf(dialog).getTitle().toString());
        assertEquals("Jutro papier", shadowOf(dialog).getMessage().toString());

        ShadowAlertDialog.reset();
        // After pause no dialog appears, but the push is still stored, which gives two messages.
        dashboard.pause();
        send(push("message", "Drugi", "title", "Drugi"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, messages().size());
    }

    @Test
    public void firebaseServiceIsDeclaredIgnoresMessagesAndLogsDeletions() {
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        // The first service resolved for the messaging-event action must be this service class.
        assertEquals(HecoFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);

        HecoFirebaseMessagingService service = Robolectric.buildService(HecoFirebaseMessagingService.class).create().get();
        // Neither call stores a message, and the deleted-messages type only writes a log line
        // under a tag with surrounding spaces.
        service.handleIntent(push("from", "1", "google.message_id", "m1", "message", "Dane"));
        service.handleIntent(push("message_type", "deleted_messages"));

        assertTrue(messages().isEmpty());
        assertEquals("onDeletedMessages", ShadowLog.getLogsForTag(" PUSH ").get(0).msg);
    }
}
