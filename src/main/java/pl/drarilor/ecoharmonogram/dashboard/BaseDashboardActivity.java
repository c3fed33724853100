/*
 * Shows the nearest collection day of the main address. Each onResume shows the stored schedule at
 * once, then downloads it again if a push marked it outdated and shows the fresh data when it
 * arrives. While resumed, the activity is published in a static field of
 * FirebaseBroadcastReceiver, and onPause clears that field.
 */
package pl.drarilor.ecoharmonogram.dashboard;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.UiCallback;
import pl.drarilor.ecoharmonogram.address.AddressManagerActivity;
import pl.drarilor.ecoharmonogram.azure.FirebaseBroadcastReceiver;
import pl.drarilor.ecoharmonogram.base.BaseActivity;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.SchedulePeriodModel;
import pl.drarilor.ecoharmonogram.restapi.RestApiClient;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.tools.FlavorConfig;
import pl.drarilor.ecoharmonogram.tools.NearestScheduleProvider;

/**
 * The dashboard: the nearest collection day of the main address. While resumed it shows the
 * pushes that arrive.
 */
public class BaseDashboardActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Some flavours hide the up button, because the dashboard may be the first screen of the
        // task.
        setContentWithToolbar(R.layout.activity_dashboard, !FlavorConfig.isBackButtonVisibleOnDashboard());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Published only between onResume and onPause, so a paused dashboard is not handed pushes.
        FirebaseBroadcastReceiver.mainActivity = this;
        // Stored data is shown before any download, so the screen is filled even offline.
        showNearestSchedule();
        updateScheduleIfNeeded();
    }

    @Override
    protected void onPause() {
        FirebaseBroadcastReceiver.mainActivity = null;
        super.onPause();
    }

    private void showNearestSchedule() {
        NearestScheduleData data = new NearestScheduleProvider(this).getNearestSchedule();
        ((TextView) findViewById(R.id.nearestDateTextView)).setText(data.getDateText());
        ((TextView) findViewById(R.id.nearestTypesTextView)).setText(data.getTitle());
    }

    /**
     * A push of type 2 asks for the main address's schedule to be downloaded again.
     */
    private void updateScheduleIfNeeded() {
        final ScheduleStoreManager storeManager = ScheduleStoreManager.getInstance(this);
        final AddressModel address = storeManager.getMainAddress();
        // Nothing is sent without the flag or without a main address.
        if (!storeManager.isUpdateNeeded() || address == null) {
            return;
        }
        new RestApiClient(this).getSchedule(address, new UiCallback<Void, List<SchedulePeriodModel>>() {
            @Override
            public Void call(List<SchedulePeriodModel> periods) {
                // On null the flag stays set, so the next onResume tries again.
                if (periods != null) {
                    // Saved on the request thread; only the view update needs the UI thread.
                    storeManager.getMainStore().save(address, periods);
                    storeManager.setUpdateNeeded(false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNearestSchedule();
                        }
                    });
                }
                return null;
            }
        });
    }

    /**
     * Shows a title and message in a dialog with one OK button that just closes it.
     */
    public void DialogNotify(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Click handler, with the View signature that a layout's onClick attribute needs.
     */
    public void onAddressManager(View view) {
        startActivity(new Intent(this, AddressManagerActivity.class));
    }
}
