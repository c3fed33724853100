/*
 * Registers itself with the system LocationManager for GPS updates. It hands the first fix to the
 * stored callback and unregisters at once. requestLocation must come before any fix arrives,
 * because onLocationChanged calls the stored callback.
 */
package pl.drarilor.ecoharmonogram.complaint.internet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import pl.drarilor.ecoharmonogram.UiCallback;

/**
 * Asks the GPS for one fix. Callers check the location permission first.
 */
public class LocationService implements LocationListener {
    private final LocationManager locationManager;
    /**
     * Replaced by each requestLocation call, so only the latest caller hears of the fix.
     */
    private UiCallback<Void, Location> callback;

    public LocationService(Activity activity) {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void requestLocation(UiCallback<Void, Location> callback) {
        this.callback = callback;
        // A minimum time and distance of 0 ask for updates as often as the provider gives them;
        // the first one ends the request.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }

    public void turnOffLocation() {
        locationManager.removeUpdates(this);
    }

    /**
     * Only the first fix is handed on.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Unregisters before calling back, so no later fix reaches the callback.
        turnOffLocation();
        callback.call(location);
    }
}
