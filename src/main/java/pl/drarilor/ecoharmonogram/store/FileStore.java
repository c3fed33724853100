/*
 * Serializes one object per named file in the app's files directory using Java object streams, and
 * reads back or deletes that file by the same name. Read and write failures are printed and
 * swallowed, so callers see either a null read or a silently skipped write.
 */
package pl.drarilor.ecoharmonogram.store;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serialized objects in files of the app's private folder.
 */
class FileStore {

    /**
     * Null when nothing is stored or the file cannot be read.
     */
    static Object read(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The object comes back untyped, and callers cast it to the type they wrote.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static void write(Context context, String name, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), name)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void delete(Context context, String name) {
        new File(context.getFilesDir(), name).delete();
    }
}
