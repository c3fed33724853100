package pl.drarilor.ecoharmonogram;

/**
 * Hands a result back to the caller. Callers must not assume the UI thread.
 */
public interface UiCallback<R, T> {
    R call(T t);
}
