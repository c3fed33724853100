/*
 * Checks the regulation dialog: its accept button stays disabled until both checkboxes are ticked,
 * and the registered listeners fire in the order their buttons are pressed. The listeners are
 * added before show, and the main looper is drained so the dialog and its buttons exist before
 * they are inspected.
 */
package pl.drarilor.ecoharmonogram.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import pl.drarilor.ecoharmonogram.R;

@RunWith(RobolectricTestRunner.class)
public class AcceptRegulationDialogTest {

    @Test
    public void acceptEnabledOnlyWithBothBoxesTicked() {
        BaseDashboardActivity activity = Robolectric.buildActivity(BaseDashboardActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        AcceptRegulationDialog fragment = AcceptRegulationDialog.create();
        // Both listeners append to one list, so the final assertion also checks that show and
        // accept each ran once, in order.
        fragment.addPositiveButtonListener((dialog, which) -> calls.add("accept"));
        fragment.addShowRegulationListener(view -> calls.add("show"));
        fragment.show(activity.getSupportFragmentManager(), "regulation");
        // Showing the fragment is posted, so the looper must be idled before getDialog returns a
        // built dialog.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        Button accept = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(accept.isEnabled());
        ((CheckBox) dialog.findViewById(R.id.regulation)).setChecked(true);
        // One ticked box is not enough; the button enables only when the second is ticked too.
        assertFalse(accept.isEnabled());
        ((CheckBox) dialog.findViewById(R.id.regulation2)).setChecked(true);
        assertTrue(accept.isEnabled());

        dialog.findViewById(R.id.showRegulationButton).performClick();
        accept.performClick();
        // Idling runs any work posted by the clicks before the recorded calls are compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("show", "accept"), calls);
    }
}
