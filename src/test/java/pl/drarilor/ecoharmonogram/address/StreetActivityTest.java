/*
 * Robolectric tests of the street screen confirming a main address: a missing house number, a
 * successful download that stores the schedule and opens the dashboard, a stopped server, and a
 * dashboard that downloads again when the update flag is set. Results are read back through
 * ScheduleStoreManager. The nearest helper recomputes the expected collection day from the
 * server's repeating rules, so the dashboard check holds on any run date.
 */
package pl.drarilor.ecoharmonogram.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.drarilor.ecoharmonogram.TestSupport.waitFor;

import android.app.ActionBar;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.Collections;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.TestSupport;
import pl.drarilor.ecoharmonogram.dashboard.BaseDashboardActivity;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import scheduleserver.ScheduleServer;

@RunWith(RobolectricTestRunner.class)
public class StreetActivityTest {
    /**
     * Town-only address handed to the street screen; LIPOWA_12 adds the street and number that the
     * tests type.
     */
    private static final AddressModel HAJNOWKA = new AddressModel("Hajnówka", null, null, "gmina Hajnówka", "podlaskie");
    private static final AddressModel LIPOWA_12 = HAJNOWKA.withStreet("Lipowa", "12");
    private ScheduleServer server;
    private ScheduleStoreManager store;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
        store = ScheduleStoreManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Opens the screen with the town and a required house number, types both inputs and presses
     * confirm; the title check shows that the town name becomes the screen title.
     */
    private static StreetActivity confirm(String street, String number) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreetActivity.class)
                .putExtra(StreetActivity.START, HAJNOWKA).putExtra(StreetActivity.STREET_NUMBER_REQUIRED, true);
        StreetActivity activity = Robolectric.buildActivity(StreetActivity.class, intent).setup().get();
        assertEquals("Hajnówka", activity.getTitle().toString());
        ((EditText) activity.findViewById(R.id.streetInput)).setText(street);
        ((EditText) activity.findViewById(R.id.streetNumberInput)).setText(number);
        activity.findViewById(R.id.confirmStreetButton).performClick();
        return activity;
    }

    /** The nearest date of a rule of the stand-in's data (first date, every N days). */
    private static LocalDate nearest(LocalDate first, int every) {
        LocalDate today = LocalDate.now();
        boolean todayIsPast = LocalTime.now().getHour() >= 14;
        // Takes the ceiling of the days elapsed divided by the period, never below zero. For
        // example, 10 days after the first date with a period of 7 gives -floorDiv(-10, 7) = 2
        // steps, which is 14 days after the first date. A first date still ahead gives 0 steps, so
        // the first date itself is used.
        long steps = Math.max(0, -Math.floorDiv(-ChronoUnit.DAYS.between(first, today), every));
        LocalDate date = first.plusDays(steps * every);
        // From 14:00 on, a collection that falls today no longer counts, so one more period is
        // added.
        return todayIsPast && date.equals(today) ? date.plusDays(every) : date;
    }

    @Test
    public void missingRequiredNumberShowsValidationAndStoresNothing() {
        StreetActivity activity = confirm("Lipowa", "");

        assertEquals(activity.getString(R.string.street__podaj_numer),
                ((TextView) activity.findViewById(R.id.validationText)).getText().toString());
        assertNull(store.getMainAddress());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void confirmStoresScheduleAndDashboardShowsNearestDay() throws Exception {
        StreetActivity activity = confirm("Lipowa", "12");

        // Confirming finishes asynchronously, so the main looper is run until the dashboard has
        // been started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LIPOWA_12, store.getMainAddress());
        // The server's data holds two periods for this address.
        assertEquals(2, store.readAllPeriods().size());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseDashboardActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        BaseDashboardActivity dashboard = Robolectric.buildActivity(BaseDashboardActivity.class, intent).setup().get();
        // Lipowa's own rules: Bio from 2026-01-07 every 7 days, Zmieszane from 2026-01-08 every 14.
        LocalDate bio = nearest(LocalDate.of(2026, 1, 7), 7);
        LocalDate mixed = nearest(LocalDate.of(2026, 1, 8), 14);
        // Takes the earlier of the two dates; when both fall on the same day, both types are
        // listed, Bio first, each on its own line with a leading dash.
        LocalDate day = bio.isAfter(mixed) ? mixed : bio;
        String types = (bio.equals(day) ? " - Bio\n" : "") + (mixed.equals(day) ? " - Zmieszane\n" : "");
        assertEquals(types, ((TextView) dashboard.findViewById(R.id.nearestTypesTextView)).getText().toString());
        // Only the end of the date text is checked, in the form dd.MM yyyy; any text before it is
        // not asserted.
        assertTrue(((TextView) dashboard.findViewById(R.id.nearestDateTextView)).getText().toString()
                .endsWith(String.format("%02d.%02d %d", day.getDayOfMonth(), day.getMonthValue(), day.getYear())));
        assertTrue((dashboard.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        dashboard.findViewById(R.id.addressManagerButton).performClick();
        assertEquals(AddressManagerActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverDownAtConfirmShowsErrorAndStoresNothing() throws Exception {
        // With the server stopped, the download fails, and the test expects the error dialog and
        // an empty store.
        server.stop();
        StreetActivity activity = confirm("Lipowa", "12");

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && activity.getString(R.string.msg__blad).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertNull(store.getMainAddress());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dashboardDownloadsAgainWhenUpdateIsNeeded() throws Exception {
        // An empty period list combined with the update flag makes the dashboard download again;
        // the flag clears once the two periods are stored.
        store.getMainStore().save(LIPOWA_12, Collections.emptyList());
        store.setUpdateNeeded(true);

        BaseDashboardActivity dashboard = Robolectric.buildActivity(BaseDashboardActivity.class).setup().get();

        waitFor(() -> !store.isUpdateNeeded());
        assertEquals(2, store.readAllPeriods().size());
        // Either type name appearing shows that the downloaded schedule reached the view.
        waitFor(() -> ((TextView) dashboard.findViewById(R.id.nearestTypesTextView)).getText().toString().contains("Bio")
                || ((TextView) dashboard.findViewById(R.id.nearestTypesTextView)).getText().toString().contains("Zmieszane"));
    }
}
