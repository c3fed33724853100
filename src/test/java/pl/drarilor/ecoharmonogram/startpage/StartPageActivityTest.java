/*
 * Drives the start page against a local schedule server started before each test and stopped
 * after, covering the town list, search, error dialogs, GPS lookup and the language button. The
 * list fills asynchronously, so helpers poll with waitFor until the adapter holds the expected
 * towns or an alert with the expected title appears. GPS tests grant or deny the location
 * permission through Robolectric's shadows and then feed simulated fixes to the listeners the
 * activity registered.
 */
package pl.drarilor.ecoharmonogram.startpage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.drarilor.ecoharmonogram.TestSupport.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.TestSupport;
import pl.drarilor.ecoharmonogram.address.StreetActivity;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.AddressModelWrapper;
import scheduleserver.ScheduleServer;

@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {
    private ScheduleServer server;

    @Before
    public void startServer() throws Exception {
        // TestSupport starts the server and is expected to point the app's API at it; the initial
        // list holds five towns.
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private StartPageActivity openWithTowns(int count) throws Exception {
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // Setup returns before the towns arrive, so the test waits for the exact count.
        waitFor(() -> townCount(activity) == count);
        return activity;
    }

    private static ListView list(StartPageActivity activity) {
        return activity.findViewById(R.id.listView);
    }

    private static int townCount(StartPageActivity activity) {
        ListAdapter adapter = list(activity).getAdapter();
        // -1 until an adapter is set, so a wait for any count never passes on an empty screen.
        return adapter == null ? -1 : adapter.getCount();
    }

    private static String townName(StartPageActivity activity, int position) {
        return ((AddressModelWrapper) list(activity).getAdapter().getItem(position)).getAddressModel().getCityName();
    }

    private static void assertLatestDialog(String title) throws Exception {
        // Both conditions are polled, because the dialog appears only after the background request
        // ends.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
    }

    @Test
    public void listsTownsAndOpensStreetScreenForThePickedTown() throws Exception {
        StartPageActivity activity = openWithTowns(5);
        assertEquals("Hajnówka", townName(activity, 0));

        ListView list = list(activity);
        // Clicking position 1 starts the street screen with that town, here the second in the
        // list.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StreetActivity.class.getName(), intent.getComponent().getClassName());
        AddressModel town = (AddressModel) intent.getSerializableExtra(StreetActivity.START);
        assertEquals("Białowieża", town.getCityName());
        assertEquals("gmina Białowieża, podlaskie", town.getCommunityAndRegionName());
        // The default passed is true, so this checks the flag was sent as false for a town picked
        // from the list.
        assertFalse(intent.getBooleanExtra(StreetActivity.STREET_NUMBER_REQUIRED, true));
    }

    @Test
    public void typedTextSearchesAfterPauseAndButtonSearchesAtOnce() throws Exception {
        StartPageActivity activity = openWithTowns(5);
        EditText input = activity.findViewById(R.id.cityListInput);

        // Letters folded: "lodz" finds "Łódź"; the button does not wait for the pause.
        input.setText("lodz");
        activity.findViewById(R.id.citySearchButton).performClick();
        waitFor(() -> townCount(activity) == 1 && townName(activity, 0).equals("Łódź"));

        // No button press here: typing alone must start the search once the pause passes.
        input.setText("haj");
        waitFor(() -> townCount(activity) == 1 && townName(activity, 0).equals("Hajnówka"));

        Bundle state = new Bundle();
        activity.onSaveInstanceState(state);
        // The saved state holds the filtered result; the new activity must show the single town,
        // not the five from a fresh load.
        ActivityController<StartPageActivity> again = Robolectric.buildActivity(StartPageActivity.class).setup(state);
        waitFor(() -> townCount(again.get()) > 0);
        assertEquals(1, townCount(again.get()));
        again.destroy();
    }

    @Test
    public void serverErrorShowsErrorAndKeepsList() throws Exception {
        StartPageActivity activity = openWithTowns(5);

        // Pointing at a path the server lacks makes the next search fail.
        TestSupport.setApiUrl("http://127.0.0.1:" + server.getPort() + "/missing/");
        activity.findViewById(R.id.citySearchButton).performClick();
        assertLatestDialog(activity.getString(R.string.msg__blad));
        assertEquals(activity.getString(R.string.error__loading_data),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The failed search leaves the five towns already shown.
        assertEquals(5, townCount(activity));
    }

    @Test
    public void noNetworkShowsConnectionProblem() throws Exception {
        StartPageActivity activity = openWithTowns(5);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the check fails before any request, so the dialog exists at once
        // without waiting.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        activity.findViewById(R.id.citySearchButton).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error__connection_problem_header), shadowOf(dialog).getTitle().toString());
    }

    private static LocationManager locationManager(StartPageActivity activity) {
        return (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    private static void simulateFix(StartPageActivity activity, double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Delivers the fix to every listener the shadowed location manager holds.
        shadowOf(locationManager(activity)).simulateLocation(location);
    }

    private static void sendFix(StartPageActivity activity, double lat, double lon) {
        // Granting first lets the button go straight to location updates without a permission
        // request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.findViewById(R.id.gpsButton).performClick();
        simulateFix(activity, lat, lon);
    }

    /** Taps GPS without the permission, then answers the system's request as the system does. */
    private static void tapGpsAndAnswer(StartPageActivity activity, int result) {
        activity.findViewById(R.id.gpsButton).performClick();
        // The location request uses code 215, and nothing listens for fixes until the answer
        // arrives.
        assertEquals(215, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(shadowOf(locationManager(activity)).getLocationUpdateListeners().isEmpty());
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        assertArrayEquals(location, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The grant is also recorded at application level, so later permission checks agree
            // with the answer.
            shadowOf(activity.getApplication()).grantPermissions(location);
        }
        // Robolectric records the request as a started activity; answering it with the names and
        // results extras delivers the outcome to the activity.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, location)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void gpsWithoutPermissionAsksForIt() throws Exception {
        StartPageActivity activity = openWithTowns(5);

        tapGpsAndAnswer(activity, PackageManager.PERMISSION_DENIED);
        // After a denial no listener is registered and nothing is started.
        assertTrue(shadowOf(locationManager(activity)).getLocationUpdateListeners().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tapGpsAndAnswer(activity, PackageManager.PERMISSION_GRANTED);
        // After a grant, a GPS listener is registered, ready for the fix below.
        assertFalse(shadowOf(locationManager(activity)).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        simulateFix(activity, 52.7430, 23.5815);

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StreetActivity.class.getName(), intent.getComponent().getClassName());
        // The address for the fix comes from the server, and a street number is required for it.
        assertEquals(new AddressModel("Hajnówka", "Lipowa", "12", "gmina Hajnówka", "podlaskie"),
                intent.getSerializableExtra(StreetActivity.START));
        assertTrue(intent.getBooleanExtra(StreetActivity.STREET_NUMBER_REQUIRED, false));
    }

    @Test
    public void gpsFixWithServerDownShowsConnectionProblem() throws Exception {
        StartPageActivity activity = openWithTowns(5);
        // Stopping the server makes the lookup after the fix fail.
        server.stop();

        sendFix(activity, 52.7430, 23.5815);

        assertLatestDialog(activity.getString(R.string.error__connection_problem_header));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "en")
    public void languageButtonOpensLocaleSettingsAndTextsFollowLanguage() throws Exception {
        StartPageActivity activity = openWithTowns(5);
        // The qualifier switches resources to English, so the button shows the English text.
        assertEquals("Use GPS", ((Button) activity.findViewById(R.id.gpsButton)).getText().toString());

        activity.findViewById(R.id.languageButton).performClick();

        assertEquals(Settings.ACTION_LOCALE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
