/*
 * Exercises the complaint contact form and the permission helper inside a dashboard activity run
 * by Robolectric. Form tests attach the fragment with a fresh model, type into the email and phone
 * fields, and check the model and the label colours and message visibility that validation sets.
 * The permission test reads the request codes Robolectric records, then feeds answers back through
 * permissionResult to see which grants the helper keeps.
 */
package pl.drarilor.ecoharmonogram.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.dashboard.BaseDashboardActivity;

@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {
    /**
     * JUnit makes a new test instance per method, so each test gets its own activity and no form
     * state carries over.
     */
    private final BaseDashboardActivity activity = Robolectric.buildActivity(BaseDashboardActivity.class).setup().get();

    private ComplaintEmailFragment showForm(ComplaintToSendModel model) {
        ComplaintEmailFragment fragment = new ComplaintEmailFragment();
        // The model is set before attaching, so the fields write into this same object, which the
        // first test reads back.
        fragment.setReportModel(model);
        // commitNow runs the transaction at once, so the form's views can be found through the
        // activity as soon as this returns.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private int color(int label) {
        return ((TextView) activity.findViewById(label)).getCurrentTextColor();
    }

    private void type(String email, String phone) {
        ((EditText) activity.findViewById(R.id.complaintEmailTextField)).setText(email);
        ((EditText) activity.findViewById(R.id.complaintNumberTextField)).setText(phone);
    }

    @Test
    public void typingFillsModelAndValidationMarksFields() {
        ComplaintToSendModel model = new ComplaintToSendModel();
        ComplaintEmailFragment fragment = showForm(model);

        // An empty form fails, turning the email label red and showing the shared validation
        // message.
        assertFalse(fragment.validateForm());
        assertEquals(Color.RED, color(R.id.complaintEmailLabel));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.validationTextId).getVisibility());

        type("jan@example.com", "abc");
        assertEquals("jan@example.com", model.getEmail());
        assertEquals("abc", model.getPhone());
        // A valid email with phone "abc" still fails, but only the phone label stays red.
        assertFalse(fragment.validateForm());
        assertEquals(Color.WHITE, color(R.id.complaintEmailLabel));
        assertEquals(Color.RED, color(R.id.complaintPhoneNumberLabel));

        // An empty phone passes with the default validators, and success hides the message again.
        type("jan@example.com", "");
        assertTrue(fragment.validateForm());
        assertEquals(View.GONE, activity.findViewById(R.id.validationTextId).getVisibility());
    }

    @Test
    public void anyRequiredFailsWhenBothOptionalFieldsAreEmpty() {
        ComplaintEmailFragment fragment = showForm(new ComplaintToSendModel());
        // With the flags (false, false, true), an empty form fails with both labels red, and a
        // phone number alone is enough to pass.
        fragment.setValidators(false, false, true);

        assertFalse(fragment.validateForm());
        assertEquals(Color.RED, color(R.id.complaintEmailLabel));
        assertEquals(Color.RED, color(R.id.complaintPhoneNumberLabel));

        type("", "+48 600 100 200");
        assertTrue(fragment.validateForm());
    }

    @Test
    public void permissionsAreRequestedWithTheirCodesAndAnswersRecorded() {
        PermissionUtils permissions = new PermissionUtils(activity);

        // Without the camera permission the call returns false and asks with request code 220.
        assertFalse(permissions.requestCameraPermission());
        assertEquals(220, shadowOf(activity).getLastRequestedPermission().requestCode);
        permissions.permissionResult(220, new String[]{PermissionUtils.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(permissions.isCameraPermissionGranted());

        // 200 reads by position (storage, location); 205 by name, whatever the order.
        permissions.permissionResult(200, new String[]{PermissionUtils.WRITE_EXTERNAL_STORAGE, PermissionUtils.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(permissions.isLocationPermissionGranted());
        // A 215 answer with no entries turns the location grant recorded from code 200 back to not
        // granted.
        permissions.permissionResult(215, new String[0], new int[0]);
        assertFalse(permissions.isLocationPermissionGranted());
        permissions.permissionResult(205, new String[]{PermissionUtils.MODIFY_AUDIO_SETTINGS, PermissionUtils.AUDIO_RECORD},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(permissions.isAudioGranted());

        shadowOf(activity.getApplication()).grantPermissions(PermissionUtils.CAMERA);
        // Once the permission is held, the same call returns true instead of asking.
        assertTrue(permissions.requestCameraPermission());
    }
}
