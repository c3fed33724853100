/*
 * Keeps all messages as one serialized list in a single file; each save reads the whole list,
 * appends the new message and writes the list back.
 */
package pl.drarilor.ecoharmonogram.store;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import pl.drarilor.ecoharmonogram.model.MessageModel;

/**
 * The received pushes, oldest first, kept across restarts.
 */
public class MessagesStoreService {
    private static final String FILE_NAME = "messages";
    private final Context context;

    public MessagesStoreService(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public List<MessageModel> getMessages() {
        Object stored = FileStore.read(context, FILE_NAME);
        // A missing or unreadable file yields a fresh empty list instead of null.
        return stored == null ? new ArrayList<>() : (List<MessageModel>) stored;
    }

    public void saveMessage(MessageModel message) {
        // Copying into an ArrayList guarantees that the written value is Serializable and mutable,
        // whatever list type was read.
        ArrayList<MessageModel> messages = new ArrayList<>(getMessages());
        messages.add(message);
        FileStore.write(context, FILE_NAME, messages);
    }
}
