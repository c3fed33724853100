/*
 * Wraps an Activity to check and request runtime permissions. Each request method checks live
 * state with hasPermission and, if a permission is missing, calls requestPermissions with a fixed
 * code: 200 for storage plus location, 205 for audio, 215 for location, 220 for camera. The
 * activity must pass its permission result callback to permissionResult, which turns those codes
 * into cached flags that the isXGranted getters return. The boolean results differ:
 * requestPermission returns true when it sends a request, while the other request methods return
 * true when the permission is already held.
 */
package pl.drarilor.ecoharmonogram.complaint;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtils {

    private Activity activity;
    /**
     * Platform permission names, passed straight to checkSelfPermission and requestPermissions.
     */
    public static final String CAMERA = "android.permission.CAMERA";
    public static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    public static final String WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";
    public static final String READ_CALENDAR = "android.permission.READ_CALENDAR";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    public static final String AUDIO_RECORD = "android.permission.RECORD_AUDIO";
    public static final String MODIFY_AUDIO_SETTINGS = "android.permission.MODIFY_AUDIO_SETTINGS";
    public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";

    /**
     * Cached results that start false. They change only in permissionResult and in the audio and
     * camera request methods, whereas hasPermission queries the live state.
     */
    boolean writePermissionGrated = false;
    boolean locationPermission = false;
    boolean audioGranted = false;
    boolean modifyAutiodSettings = false;
    boolean cameraPermissionGranted = false;

    public PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns false when both permissions are already held, and true when a request is sent. The
     * request always asks for both, even when one of them is held.
     */
    public boolean requestPermission() {

        if (hasPermission(WRITE_EXTERNAL_STORAGE) && hasPermission(ACCESS_FINE_LOCATION)) {
            return false;
        }

        String[] permissions = new String[]{WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION};
        activity.requestPermissions(permissions, 200);
        return true;
    }

    /**
     * When already granted it returns true without setting locationPermission, so
     * isLocationPermissionGranted keeps its last value from the callback.
     */
    public boolean requestLocationPermission() {

        if (!hasPermission(ACCESS_FINE_LOCATION)) {
            String[] permissions = new String[]{ACCESS_FINE_LOCATION};
            activity.requestPermissions(permissions, 215);
            return false;
        }
        return true;
    }
    public boolean requestRecordPermission() {

        // If either audio permission is missing, both are requested together.
        if (!hasPermission(AUDIO_RECORD) || !hasPermission(MODIFY_AUDIO_SETTINGS)) {
            String[] permissions = new String[]{AUDIO_RECORD, MODIFY_AUDIO_SETTINGS};
            activity.requestPermissions(permissions, 205);

            return false;
        }
        audioGranted = true;
        return true;
    }

    public boolean requestCameraPermission() {

        if (!hasPermission(CAMERA)) {
            String[] permissions = new String[]{CAMERA};
            activity.requestPermissions(permissions, 220);

            return false;
        }
        cameraPermissionGranted = true;
        return true;
    }

    /**
     * Uses the caller's request code. permissionResult caches only codes 200, 205, 215 and 220, so
     * results for other codes are not stored.
     */
    public boolean requestPermissionIfDenied(String permission, String permission2, int responceCode) {

        if (!hasPermission(permission) || !hasPermission(permission2)) {
            String[] permissions = new String[]{permission, permission2};
            activity.requestPermissions(permissions, responceCode);

            return false;
        }
        return true;
    }

    public boolean requestPermissionIfDenied(String permission, int responceCode) {

        if (!hasPermission(permission)) {
            String[] permissions = new String[]{permission};
            activity.requestPermissions(permissions, responceCode);

            return false;
        }
        return true;
    }

    /**
     * Expects the arguments of the activity's permission result callback. Case 200 reads by
     * position in request order: index 0 is storage, index 1 is location. A cancelled request
     * delivers empty arrays, which count as denied.
     */
    public void permissionResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 200:
                writePermissionGrated = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                locationPermission = (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED);
                break;
            case 205:
                // Matches results by permission name, so their order does not matter. Empty arrays
                // from a cancelled request leave both flags unchanged.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];

                    if (permission.equals(AUDIO_RECORD)) {
                        audioGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                    if (permission.equals(MODIFY_AUDIO_SETTINGS)) {
                        modifyAutiodSettings = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                break;
            case 215:
                locationPermission = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                break;
            case 220:
                cameraPermissionGranted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                break;
        }
    }

    /**
     * Looks only at the first entry, so it suits single-permission requests. An empty array counts
     * as denied.
     */
    public boolean isPermissionGranted(int[] grantResults) {
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * SDK_INT above LOLLIPOP_MR1 means Android 6.0 or later. Earlier versions grant permissions at
     * install, so true is returned there.
     */
    public boolean hasPermission(String permission) {
        if (isAndroid60orLeter()) {
            return hasPermissionCheck(permission);
        } else {
            return true;
        }
    }

    /**
     * Calls checkSelfPermission directly, without the version check that hasPermission adds.
     */
    public boolean hasPermissionCheck(String permision) {
        return activity.checkSelfPermission(permision) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isAndroid60orLeter() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public boolean isAudioGranted() {
        return audioGranted;
    }

    public boolean isLocationPermissionGranted() {
        return locationPermission;
    }

    public boolean isCameraPermissionGranted() {
        return cameraPermissionGranted;
    }

    /**
     * Queries the live state, unlike isCameraPermissionGranted, which returns the cached flag.
     */
    public boolean hasCameraPermission() {
        return hasPermission(CAMERA);
    }

    public boolean hasStoragePermission() {
        return hasPermission(WRITE_EXTERNAL_STORAGE);
    }
}
