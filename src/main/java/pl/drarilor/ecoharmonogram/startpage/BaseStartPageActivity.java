package pl.drarilor.ecoharmonogram.startpage;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import pl.drarilor.ecoharmonogram.base.BaseActivity;

/**
 * Common part of the screens where the address is entered: keyboard hooks, error dialogs and the
 * language change.
 */
public abstract class BaseStartPageActivity extends BaseActivity {

    protected abstract void openedKeyboard();

    protected abstract void hiddenKeyboard();

    public abstract void setListenerToRootView();

    protected void showError(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The app's texts follow the language chosen in the system settings.
     */
    protected void gotoChangeLanguage() {
        startActivity(new Intent(Settings.ACTION_LOCALE_SETTINGS));
    }
}
