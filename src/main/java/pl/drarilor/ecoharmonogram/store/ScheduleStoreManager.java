/*
 * Groups five ScheduleStoreService files, one main and four additional ones named by index, behind
 * a singleton per application context, and keeps an update flag in private shared preferences. An
 * additional store counts as used when it holds an address, so new addresses go into a store from
 * getAdditionalEmptyStores. Validity checks and period reads look only at the main store.
 */
package pl.drarilor.ecoharmonogram.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.SchedulePeriodModel;

/**
 * The main address's store and 4 stores for additional addresses, plus the flag that the main
 * schedule has to be downloaded again.
 */
public class ScheduleStoreManager {
    private static final int ADDITIONAL_STORES_COUNT = 4;
    private static final String UPDATE_NEEDED_KEY = "scheduleUpdateNeeded";
    private static ScheduleStoreManager instance;

    private final Context context;
    private final ScheduleStoreService mainStore;
    private final List<ScheduleStoreService> additionalStores = new ArrayList<>();

    private ScheduleStoreManager(Context context) {
        this.context = context;
        mainStore = new ScheduleStoreService(context, "schedule_main");
        for (int i = 1; i <= ADDITIONAL_STORES_COUNT; i++) {
            additionalStores.add(new ScheduleStoreService(context, "schedule_additional_" + i));
        }
    }

    /**
     * One manager per application.
     */
    public static synchronized ScheduleStoreManager getInstance(Context context) {
        // Keying on the application context instead of the passed activity keeps the singleton
        // from holding on to a screen.
        Context appContext = context.getApplicationContext();
        // A new manager is built when none exists or the application context has changed, for
        // example a fresh Application in each Robolectric test; otherwise the cached manager is
        // reused.
        if (instance == null || instance.context != appContext) {
            instance = new ScheduleStoreManager(appContext);
        }
        return instance;
    }

    public AddressModel getMainAddress() {
        return mainStore.getAddress();
    }

    public ScheduleStoreService getMainStore() {
        return mainStore;
    }

    public List<ScheduleStoreService> getAdditionalUsedStores() {
        return getAdditionalStores(true);
    }

    public List<ScheduleStoreService> getAdditionalEmptyStores() {
        return getAdditionalStores(false);
    }

    private List<ScheduleStoreService> getAdditionalStores(boolean used) {
        List<ScheduleStoreService> stores = new ArrayList<>();
        for (ScheduleStoreService store : additionalStores) {
            // A store counts as used exactly when its stored address is non-null, and each check
            // reads that store's file.
            if ((store.getAddress() != null) == used) {
                stores.add(store);
            }
        }
        return stores;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("schedule_store", Context.MODE_PRIVATE);
    }

    public void setUpdateNeeded(boolean updateNeeded) {
        // commit writes synchronously, so a following isUpdateNeeded call sees the new value at
        // once.
        preferences().edit().putBoolean(UPDATE_NEEDED_KEY, updateNeeded).commit();
    }

    public boolean isUpdateNeeded() {
        return preferences().getBoolean(UPDATE_NEEDED_KEY, false);
    }

    /**
     * Clears the main store only.
     */
    public void clearStore() {
        mainStore.clearStore();
    }

    public boolean isValid() {
        // getAddress and getPeriods each deserialize the same file, so this check reads it twice.
        return mainStore.getAddress() != null && mainStore.getPeriods() != null;
    }

    /**
     * The main store's periods, null when none are stored.
     */
    public List<SchedulePeriodModel> readAllPeriods() {
        return mainStore.getPeriods();
    }
}
