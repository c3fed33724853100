/*
 * Searches towns for an additional address. Each search goes through RestApiClient; its result
 * comes back on a background thread and is moved to the UI thread, which gives the list to
 * CityHomePageFragment or shows an error. Searches start on creation, from the fragment's typing
 * timer and from the search button. The last name is kept in the saved state, so recreation
 * repeats the same search. A picked town opens StreetActivity with the additional flag set.
 */
package pl.drarilor.ecoharmonogram.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.UiCallback;
import pl.drarilor.ecoharmonogram.address.StreetActivity;
import pl.drarilor.ecoharmonogram.model.AddressModelWrapper;
import pl.drarilor.ecoharmonogram.restapi.RestApiClient;
import pl.drarilor.ecoharmonogram.restapi.response.AddressTownResponse;
import pl.drarilor.ecoharmonogram.startpage.BaseStartPageActivity;
import pl.drarilor.ecoharmonogram.startpage.CityHomePageFragment;
import pl.drarilor.ecoharmonogram.tools.FlavorConfig;

/**
 * Town search for an additional address. The picked town opens StreetActivity, which stores the
 * address in an additional store.
 */
public class AddLocationActivity extends BaseStartPageActivity
        implements CityHomePageFragment.OnCityListItemClickListener {

    /**
     * Restored by tag after recreation, so it is the fragment already on screen.
     */
    private CityHomePageFragment cityHomePageFragment;
    private RestApiClient apiClient;
    /** The last searched name, kept across recreation. */
    private String cityName = FlavorConfig.getTownSearchName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A plain container, as the street screen has.
        setContentWithToolbar(R.layout.activity_street);
        apiClient = new RestApiClient(this);

        FragmentManager fm = getSupportFragmentManager();
        // Reuses the fragment restored after recreation instead of adding a second one.
        cityHomePageFragment = (CityHomePageFragment) fm.findFragmentByTag("cityHomePage");
        if (cityHomePageFragment == null) {
            cityHomePageFragment = new CityHomePageFragment();
            fm.beginTransaction().add(R.id.fragment_container, cityHomePageFragment, "cityHomePage").commit();
        }
        // Restores the name searched before recreation; the key's absence keeps the flavour's
        // default.
        if (savedInstanceState != null) {
            cityName = savedInstanceState.getString("cityName", cityName);
        }
        // Runs on every creation, including recreation, to fill the restored list again.
        searchCity(cityName);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written on each save, so the next onCreate repeats this search.
        outState.putString("cityName", cityName);
    }

    private void searchCity(String cityName) {
        // Stored before the request, so the name survives recreation even if the result never
        // arrives.
        this.cityName = cityName;
        boolean isSuccess = apiClient.getCities(cityName, new UiCallback<Void, AddressTownResponse>() {
            @Override
            public Void call(final AddressTownResponse cityResponse) {
                // RestApiClient calls back on its own thread, and views may only be touched on the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isError is true when the download or the parse failed.
                        if (cityResponse.isError()) {
                            showError(getString(R.string.msg__blad), getString(R.string.error__loading_data));
                        } else {
                            cityHomePageFragment.setCityList(cityResponse.getModels());
                        }
                    }
                });
                return null;
            }
        });
        // False only when there is no network; no request was started then and the callback is
        // never called.
        if (!isSuccess) {
            showError(getString(R.string.error__connection_problem_header), getString(R.string.error__connection_problem_message));
        }
    }

    @Override
    public void onCityItemClick(AddressModelWrapper addressModelWrapper) {
        Intent intent = new Intent(this, StreetActivity.class);
        intent.putExtra(StreetActivity.START, addressModelWrapper.getAddressModel());
        intent.putExtra(StreetActivity.STREET_NUMBER_REQUIRED, addressModelWrapper.isStreetNumberRequired());
        // Marks the address as additional, so StreetActivity saves it to an additional store and
        // not as the main address.
        intent.putExtra(StreetActivity.ADDITIONAL, true);
        startActivity(intent);
    }

    /**
     * Called from the fragment's timer thread.
     */
    @Override
    public void onCitySearch(final String text) {
        // Moves the search to the UI thread, where searchCity shows dialogs and the result is
        // handled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchCity(text);
            }
        });
    }

    /**
     * Button handler that searches for the name now typed in the fragment.
     */
    public void onCitySearchClick(View view) {
        searchCity(cityHomePageFragment.getCityName());
    }

    /**
     * This screen does not react to the keyboard, so the hooks are empty.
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
