package pl.drarilor.ecoharmonogram.base;

import android.app.ActionBar;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens: the layout under the action bar, with an up button that closes the
 * screen.
 */
public class BaseActivity extends FragmentActivity {

    protected void setContentWithToolbar(int layout) {
        setContentWithToolbar(layout, false);
    }

    protected void setContentWithToolbar(int layout, boolean hideBackButton) {
        setContentView(layout);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(!hideBackButton);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
