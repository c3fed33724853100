/*
 * Holds one received push as three strings: title, text and id. It is Serializable, so it can
 * travel in an Intent or a Bundle.
 */
package pl.drarilor.ecoharmonogram.model;

import java.io.Serializable;

/**
 * A received push.
 */
public class MessageModel implements Serializable {
    private final String title;
    private final String message;
    /**
     * Kept as a string; nothing in this class parses it.
     */
    private final String id;

    public MessageModel(String title, String message, String id) {
        this.title = title;
        this.message = message;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }
}
