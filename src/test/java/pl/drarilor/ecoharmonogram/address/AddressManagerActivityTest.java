/*
 * Robolectric tests of the address manager screen, run against the schedule server that
 * TestSupport starts on a free port. Each test seeds the shared ScheduleStoreManager through
 * storeAddresses, opens the screen, clicks through it and checks both the views and the stored
 * addresses. The cases are: removing an additional address, the limit of four, adding through the
 * town and street screens, the hidden section when no main address exists, and resetting the main
 * address.
 */
package pl.drarilor.ecoharmonogram.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.drarilor.ecoharmonogram.TestSupport.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.TestSupport;
import pl.drarilor.ecoharmonogram.location.AddLocationActivity;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.startpage.StartPageActivity;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import scheduleserver.ScheduleServer;

@RunWith(RobolectricTestRunner.class)
public class AddressManagerActivityTest {
    /**
     * Main address used for every seeding; its fields reappear in the two summary lines checked in
     * the first test.
     */
    private static final AddressModel MAIN = new AddressModel("Hajnówka", "Lipowa", "12", "gmina Hajnówka", "podlaskie");
    private ScheduleServer server;
    private ScheduleStoreManager store;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server, and the app's api_url preference points at it before any
        // screen is built.
        server = TestSupport.startServer();
        store = ScheduleStoreManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void storeAddresses(boolean main, int additional) {
        if (main) {
            store.getMainStore().save(MAIN, Collections.emptyList());
        }
        // Each pass takes the first empty additional store, so n passes fill the first n slots
        // with house numbers 1 to n; a fifth pass would fail on get(0) of an empty list.
        for (int i = 0; i < additional; i++) {
            store.getAdditionalEmptyStores().get(0).save(new AddressModel("Narewka", "Leśna", "" + (i + 1), "gmina Narewka", "podlaskie"), Collections.emptyList());
        }
    }

    /**
     * setup runs the lifecycle through resume, so the screen reads the stores as they are when
     * this is called.
     */
    private static AddressManagerActivity open() {
        return Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
    }

    private static ListView list(AddressManagerActivity activity) {
        return activity.findViewById(R.id.additionalAddressListView);
    }

    @Test
    public void showsMainAddressAndRemovesAdditionalOneByItsIcon() {
        storeAddresses(true, 2);
        AddressManagerActivity activity = open();

        assertEquals("Lipowa 12, Hajnówka", ((TextView) activity.findViewById(R.id.mainAddressTopTextView)).getText().toString());
        assertEquals("gmina Hajnówka, podlaskie", ((TextView) activity.findViewById(R.id.mainAddressBottomTextView)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.additaionalAddressesSectionId).getVisibility());
        ListView list = list(activity);
        assertEquals(2, list.getAdapter().getCount());

        // A plain item click removes nothing; only the row's icon does, as the next asserts show.
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        assertEquals(2, store.getAdditionalUsedStores().size());

        // The icon click updates both the store and the list, and the list is looked up again
        // before its adapter count is read.
        row.findViewById(R.id.additionalAddressRowPictureIcon).performClick();
        assertEquals(1, store.getAdditionalUsedStores().size());
        assertEquals(1, list(activity).getAdapter().getCount());
    }

    @Test
    public void addButtonShowsLimitWithFourAdditionalAddresses() {
        // Fills all four additional slots, so the add button hits the limit and starts no screen.
        storeAddresses(true, 4);
        AddressManagerActivity activity = open();

        activity.findViewById(R.id.addAddressButton).performClick();

        assertEquals("Możesz dodać maksymalnie 4 dodatkowe adresy", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void addingGoesThroughTownAndStreetToTheList() throws Exception {
        storeAddresses(true, 1);
        AddressManagerActivity activity = open();
        activity.findViewById(R.id.addAddressButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddLocationActivity.class.getName(), intent.getComponent().getClassName());

        AddLocationActivity addLocation = Robolectric.buildActivity(AddLocationActivity.class, intent).setup().get();
        ListView towns = addLocation.findViewById(R.id.listView);
        // Waits for the town list filled from the server, which returns five towns in the test
        // data; the entry at position 1 is then picked.
        waitFor(() -> towns.getAdapter() != null && towns.getAdapter().getCount() == 5);
        towns.performItemClick(null, 1, 1);
        intent = shadowOf(addLocation).getNextStartedActivity();
        // The extra tells the street screen that the address is an additional one, not the main
        // one.
        assertTrue(intent.getBooleanExtra(StreetActivity.ADDITIONAL, false));

        StreetActivity street = Robolectric.buildActivity(StreetActivity.class, intent).setup().get();
        ((EditText) street.findViewById(R.id.streetInput)).setText("Waszkiewicza");
        street.findViewById(R.id.confirmStreetButton).performClick();
        // Confirming finishes asynchronously, so the main looper is run until the next screen has
        // been started.
        waitFor(() -> shadowOf(street).peekNextStartedActivity() != null);
        intent = shadowOf(street).getNextStartedActivity();
        assertEquals(AddressManagerActivity.class.getName(), intent.getComponent().getClassName());

        // The main address stays untouched, and the new address takes a second additional slot,
        // which gives two rows.
        assertEquals(MAIN, store.getMainAddress());
        assertEquals(2, list(Robolectric.buildActivity(AddressManagerActivity.class, intent).setup().get()).getAdapter().getCount());
    }

    @Test
    public void additionalSectionStaysHiddenWithoutMainAddress() {
        storeAddresses(false, 1);

        assertEquals(View.GONE, open().findViewById(R.id.additaionalAddressesSectionId).getVisibility());
    }

    @Test
    public void resetStartsStartPageWhichEmptiesMainStore() {
        storeAddresses(true, 0);
        AddressManagerActivity activity = open();

        activity.findViewById(R.id.mainAddressResetButton).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartPageActivity.class.getName(), intent.getComponent().getClassName());
        // The reset intent asks for a forced download and starts a fresh task in place of the
        // current one.
        assertTrue(intent.getBooleanExtra("FORCE_DOWNLOAD_SCHEDULE", false));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        // Building the start page from that intent is what empties the main store.
        Robolectric.buildActivity(StartPageActivity.class, intent).setup();
        assertNull(store.getMainAddress());
    }
}
