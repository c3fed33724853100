/*
 * Persists one address and its period list together as a two-element Object array in a named file
 * through FileStore, with slot 0 holding the address and slot 1 the periods. Every getter rereads
 * and deserializes the whole file.
 */
package pl.drarilor.ecoharmonogram.store;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.SchedulePeriodModel;

/**
 * One stored address with its schedule periods, kept in a file of its own.
 */
public class ScheduleStoreService {
    private final Context context;
    private final String fileName;

    public ScheduleStoreService(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    private Object[] read() {
        return (Object[]) FileStore.read(context, fileName);
    }

    /**
     * Null while the store is empty.
     */
    public AddressModel getAddress() {
        Object[] stored = read();
        return stored == null ? null : (AddressModel) stored[0];
    }

    @SuppressWarnings("unchecked")
    public List<SchedulePeriodModel> getPeriods() {
        Object[] stored = read();
        return stored == null ? null : (List<SchedulePeriodModel>) stored[1];
    }

    public void save(AddressModel address, List<SchedulePeriodModel> periods) {
        // The periods are copied into an ArrayList so the stored array stays serializable; passing
        // a null periods list throws here.
        FileStore.write(context, fileName, new Object[]{address, new ArrayList<>(periods)});
    }

    public void clearStore() {
        // Once the file is deleted, getAddress returns null again, which marks the store as free.
        FileStore.delete(context, fileName);
    }
}
