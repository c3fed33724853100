/*
 * Takes a town from the START extra and lets the user enter a street and number in a
 * StreetHomePageFragment. On confirm it checks the number, builds the full address and downloads
 * its schedule on RestApiClient's background thread. The result is saved on the UI thread. With
 * ADDITIONAL set it goes to the first empty additional store and the address manager opens;
 * otherwise it goes to the main store and the dashboard opens as a fresh task. The street fragment
 * must exist before onPostCreate and onConfirmStreet use it, which onCreate ensures.
 */
package pl.drarilor.ecoharmonogram.address;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.UiCallback;
import pl.drarilor.ecoharmonogram.dashboard.BaseDashboardActivity;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.SchedulePeriodModel;
import pl.drarilor.ecoharmonogram.restapi.RestApiClient;
import pl.drarilor.ecoharmonogram.startpage.BaseStartPageActivity;
import pl.drarilor.ecoharmonogram.startpage.StreetHomePageFragment;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;

/**
 * Street and number for the town picked before. Confirm downloads the address's schedule and
 * stores it as the main address, or as an additional one when opened from AddLocationActivity.
 */
public class StreetActivity extends BaseStartPageActivity {
    /**
     * Intent extra keys; the extras hold the town as an AddressModel and two booleans.
     */
    public static final String START = "pl.drarilor.ecoharmonogram.ProvideStreetActivity.START";
    public static final String STREET_NUMBER_REQUIRED = "pl.drarilor.ecoharmonogram.ProvideStreetActivity.StreetNumberRequired";
    public static final String ADDITIONAL = "pl.drarilor.ecoharmonogram.ProvideStreetActivity.Additional";

    private StreetHomePageFragment streetFragment;
    private AddressModel address;
    /**
     * Defaults to true when the extra is absent, so a number is demanded unless the caller says
     * otherwise.
     */
    private boolean streetNumberRequired;
    private boolean additional;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_street);
        address = (AddressModel) getIntent().getSerializableExtra(START);
        streetNumberRequired = getIntent().getBooleanExtra(STREET_NUMBER_REQUIRED, true);
        additional = getIntent().getBooleanExtra(ADDITIONAL, false);
        // START must hold an AddressModel; without it this line throws a NullPointerException.
        setTitle(address.getCityName());

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment under this tag,
        // so it is reused instead of adding a second one.
        streetFragment = (StreetHomePageFragment) fm.findFragmentByTag("streetHomePage");
        if (streetFragment == null) {
            streetFragment = new StreetHomePageFragment();
            fm.beginTransaction().add(R.id.fragment_container, streetFragment, "streetHomePage").commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment's view exists from onStart on; the GPS path hands in street and number.
        if (savedInstanceState == null) {
            streetFragment.setStreet(address.getStreetName(), address.getStreetNumber());
        }
    }

    public void onConfirmStreet(View view) {
        // With the number required, an empty number stops here with a message, and no request is
        // sent.
        if (streetNumberRequired && streetFragment.getStreetNumber().isEmpty()) {
            streetFragment.showValidationMessage(getString(R.string.street__podaj_numer));
            return;
        }
        streetFragment.hideValidationMessage();
        // Keeps the town, community and region of the picked town and sets only street and number.
        final AddressModel fullAddress = address.withStreet(streetFragment.getStreetName(), streetFragment.getStreetNumber());
        // Indeterminate dialog shown until the callback arrives.
        final ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.message__prosze_czekac), getString(R.string.message__pobieram_dane), true);
        new RestApiClient(this).getSchedule(fullAddress, new UiCallback<Void, List<SchedulePeriodModel>>() {
            @Override
            public Void call(final List<SchedulePeriodModel> periods) {
                progressDialog.dismiss();
                // The callback runs on the request thread, so storing and starting the next screen
                // are moved to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveSchedule(fullAddress, periods);
                    }
                });
                return null;
            }
        });
    }

    private void saveSchedule(AddressModel fullAddress, List<SchedulePeriodModel> periods) {
        // RestApiClient passes null for any download or parse failure.
        if (periods == null) {
            showError(getString(R.string.msg__blad), getString(R.string.error__loading_data));
            return;
        }
        ScheduleStoreManager storeManager = ScheduleStoreManager.getInstance(this);
        Intent intent;
        if (additional) {
            // Takes the first store that getAdditionalEmptyStores returns, so at least one must be
            // empty; with none, get(0) throws.
            storeManager.getAdditionalEmptyStores().get(0).save(fullAddress, periods);
            // CLEAR_TOP without SINGLE_TOP gives a new address manager, which lists the new address.
            intent = new Intent(this, AddressManagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            storeManager.getMainStore().save(fullAddress, periods);
            intent = new Intent(this, BaseDashboardActivity.class);
            // CLEAR_TASK makes the dashboard the only activity of a new task, so Back does not
            // lead back to the address screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        // Finishes this screen as well.
        finish();
    }

    /**
     * The keyboard hooks of BaseStartPageActivity have nothing to do on this screen.
     */
    @Override
    protected void openedKeyboard() {
    }

    @Override
    protected void hiddenKeyboard() {
    }

    @Override
    public void setListenerToRootView() {
    }
}
