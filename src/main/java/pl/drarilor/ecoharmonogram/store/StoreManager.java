package pl.drarilor.ecoharmonogram.store;

import android.content.Context;

/**
 * Entry point to the stores that are not tied to an address.
 */
public class StoreManager {
    private static final StoreManager instance = new StoreManager();

    public static StoreManager Instance() {
        return instance;
    }

    public MessagesStoreService getMessagesStoreService(Context context) {
        return new MessagesStoreService(context);
    }
}
