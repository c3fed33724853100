/*
 * Start screen that fetches towns matching cityName, shows them in the city fragment, and opens
 * StreetActivity when a town is picked. Searches from the fragment update cityName and repeat the
 * request on the UI thread. The search name survives recreation through the saved-state bundle.
 * The GPS path checks permission, requests a location behind a cancellable dialog, turns it into
 * an address, and opens StreetActivity with that address. A layout listener also tracks whether
 * the soft keyboard is open by comparing view heights.
 */
package pl.drarilor.ecoharmonogram.startpage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.UiCallback;
import pl.drarilor.ecoharmonogram.address.StreetActivity;
import pl.drarilor.ecoharmonogram.complaint.PermissionUtils;
import pl.drarilor.ecoharmonogram.complaint.internet.LocationService;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.AddressModelWrapper;
import pl.drarilor.ecoharmonogram.restapi.RestApiClient;
import pl.drarilor.ecoharmonogram.restapi.response.AddressTownResponse;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.tools.FlavorConfig;

public class StartPageActivity extends BaseStartPageActivity
        implements CityHomePageFragment.OnCityListItemClickListener
{
    private CityHomePageFragment cityHomePageFragment;
    private RestApiClient apiClient;
    private ScheduleStoreManager storeService;
    private Boolean isListVisible = false;
    /**
     * Starting search term from the flavor config; replaced by a saved value on recreation and by
     * every search.
     */
    private String cityName = FlavorConfig.getTownSearchName();
    private ProgressDialog gpsProgressDialog = null;
    private LocationService locationService;
    private PermissionUtils permissionUtils;
    /**
     * Written only by the layout listener, so the open and hide hooks fire once per change, not on
     * every layout pass.
     */
    boolean isOpened = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_start_page, true);
        apiClient = new RestApiClient(this);
        storeService = ScheduleStoreManager.getInstance(this);
        locationService = new LocationService(this);
        permissionUtils = new PermissionUtils(this);
        if (savedInstanceState != null) {
            // The current value is the default, so a bundle without the key keeps the flavor's
            // search name.
            cityName = savedInstanceState.getString("cityName", cityName);
        }
        // Runs on every onCreate, including recreation after a configuration change.
        storeService.clearStore();

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the retained fragment is already registered under this tag, so it is
        // looked up first and only a missing one is added.
        cityHomePageFragment = (CityHomePageFragment) fm.findFragmentByTag("cityHomePage");

        if (findViewById(R.id.fragment_container) != null && cityHomePageFragment == null)
        {
            cityHomePageFragment = new CityHomePageFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, cityHomePageFragment, "cityHomePage");
            ft.commit();
        }
        setListenerToRootView();
        // Every creation starts a town request for the current cityName, including after rotation.
        getCityRequest();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the last search term so onCreate can restore it.
        outState.putString("cityName", cityName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void hideKeyboard() {
        // Only hide when some view has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void getCityRequest()
    {
        // An indeterminate, modal dialog shown until the response arrives or the request fails to
        // start.
        final ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.message__prosze_czekac), getString(R.string.message__pobieram_dane),true);

        // A false return is handled below by closing the dialog and showing a connection error.
        boolean isSuccess = apiClient.getCities(cityName, new UiCallback<Void, AddressTownResponse>()
            {
                @Override
                public Void call(final AddressTownResponse cityResponse)
                {
                    // The callback may run off the UI thread, so the error dialog or list update
                    // is posted to it.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // An error response shows a loading error; otherwise the models go to
                            // the fragment's list.
                            if (cityResponse.isError()) {
                                showError(getString(R.string.msg__blad), getString(R.string.error__loading_data));
                            } else {
                                showListOfCity(cityResponse.getModels());
                            }
                        }
                    });
                    progressDialog.dismiss();
                    return null;
                }
            });

            // The request could not be started, so the callback path is not awaited.
            if(isSuccess == false){
                progressDialog.dismiss();
                showError(getString(R.string.error__connection_problem_header), getString(R.string.error__connection_problem_message));
            }
    }

    private void showListOfCity(final AddressModelWrapper[] list)
    {
        // The fragment stores the list and only builds an adapter if its view already exists.
        cityHomePageFragment.setCityList(list);
    }

    private void gotoProviderStreetActivity(AddressModel model){
        Intent intent = new Intent(this, StreetActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pl.drarilor.ecoharmonogram.ProvideStreetActivity.START", model);
        // A GPS-derived address always asks for a street number, unlike a town pick, which uses
        // the town's own flag.
        intent.putExtra("pl.drarilor.ecoharmonogram.ProvideStreetActivity.StreetNumberRequired", true);
        startActivity(intent);
    }

    /**
     * The keyboard hooks take no action on this screen.
     */
    @Override
    protected void openedKeyboard() {
    }

    @Override
    protected void hiddenKeyboard() {
    }

    @Override
    public void setListenerToRootView() {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout() {
                // Example: a root view 1920 px tall and a content view of 1100 px give 820 > 300,
                // so the keyboard counts as open. openedKeyboard fires only on the change from
                // closed to open, and hiddenKeyboard only when it closes again.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();

                if (heightDiff > 300) {
                    if(!isOpened){
                        openedKeyboard();
                    }
                    isOpened = true;
                } else if(isOpened){
                    hiddenKeyboard();
                    isOpened = false;
                }
            }
        });
    }

    private void requestGPSLocation()
    {
        // The progress dialog is requested before the location call, so it is visible while
        // waiting for a fix.
        final ProgressDialog progress = showGPSProgressDialog();
        locationService.requestLocation( new UiCallback<Void, Location>() {
            @Override
            public Void call(Location location) {
                progress.dismiss();
                // Clearing the field lets the next GPS request show a new dialog.
                gpsProgressDialog = null;
                // Coordinates are passed to the address lookup as decimal strings.
                locationToAddressRequest(String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude()));
                return null;
            }
        });
    }

    private void locationToAddressRequest(String lat, String lon)
    {
        final ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.message__prosze_czekac), getString(R.string.message__pobieram_dane),true);

        // The dialog is closed when the lookup answers, and the result is handled on the UI
        // thread.
        apiClient.locationToAddress(lat, lon, new UiCallback<Void, AddressModel>() {
            @Override
            public Void call(final AddressModel address) {
                progressDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setAddressFromGPS(address);
                    }
                });
                return null;
            }
        });
    }

    private void setAddressFromGPS(AddressModel model){
        // A null address is shown as a connection problem and does not navigate.
        if (model == null) {
            showError(getString(R.string.error__connection_problem_header), getString(R.string.error__connection_problem_message));
        } else {
            gotoProviderStreetActivity(model);
        }
    }

    private ProgressDialog showGPSProgressDialog()
    {
        // Dialog creation runs on the UI thread, and at most one GPS dialog exists at a time.
        // Cancelling it clears the field and stops location updates; a fix clears it too. Either
        // way the next request creates a new dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gpsProgressDialog == null) {
                    gpsProgressDialog = ProgressDialog.show(StartPageActivity.this, getString(R.string.message__prosze_czekac), getString(R.string.message__pobieram_dane), true);
                    gpsProgressDialog.setCancelable(true);

                    gpsProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            gpsProgressDialog = null;
                           locationService.turnOffLocation();
                        }
                    });
                }
            }
        });
        return gpsProgressDialog;
    }

    public void onUseGPS(View view) {
        // When this returns false, the GPS flow starts later from onRequestPermissionsResult, if
        // the grant arrives there.
        boolean isOk = permissionUtils.requestLocationPermission();
        if(isOk) {
            requestGPSLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtils.permissionResult(requestCode, permissions, grantResults);
        // Only results with code 215 that leave location permission granted start the GPS request.
        if (requestCode == 215 && permissionUtils.isLocationPermissionGranted()) {
            requestGPSLocation();
        }
    }

    public void onLanguageChange(View view){
        gotoChangeLanguage();
    }

    /**
     * Last town picked in the fragment; read by gotoStreetActivity to fill the intent extras.
     */
    private AddressModelWrapper selectedCity;
    @Override
    public void onCityItemClick(AddressModelWrapper addressModelWrapper)
    {
        selectedCity = addressModelWrapper;
        gotoStreetActivity();
    }

    private void gotoStreetActivity()
    {
        Intent intent = new Intent(this, StreetActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The picked town's address model and its own street-number requirement are passed to
        // StreetActivity.
        intent.putExtra("pl.drarilor.ecoharmonogram.ProvideStreetActivity.START", selectedCity.getAddressModel());
        intent.putExtra("pl.drarilor.ecoharmonogram.ProvideStreetActivity.StreetNumberRequired", selectedCity.isStreetNumberRequired());
        startActivity(intent);
    }

    private void searchCityOnUiThread(final String city)
    {
        // Searches from the fragment arrive on its timer thread, so cityName and the progress
        // dialog are handled on the UI thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                cityName = city;
                getCityRequest();
            }
        });
    }

    @Override
    public void onCitySearch(String text) {
        searchCityOnUiThread(text);
    }

    public void onCitySearchClick(View view){
        // The search button reads the input directly and skips the typing delay.
        searchCityOnUiThread(cityHomePageFragment.getCityName());
    }
}
