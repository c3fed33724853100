package pl.drarilor.ecoharmonogram;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import scheduleserver.ScheduleServer;

/**
 * The schedule-server stand-in on a free port, and waiting for work of background threads.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in server and points the app's "api_url" at it. */
    public static ScheduleServer startServer() throws Exception {
        ScheduleServer server = new ScheduleServer(0, Path.of("stubs/server/schedule-data.txt"));
        setApiUrl("http://127.0.0.1:" + server.getPort() + "/");
        return server;
    }

    public static void setApiUrl(String url) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("api_url", url).commit();
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            Thread.sleep(20);
        }
    }
}
