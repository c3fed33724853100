package pl.drarilor.ecoharmonogram;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.drarilor.ecoharmonogram.startpage.StartPageActivity;

/**
 * Starts the start page under Robolectric against the server at R.string.api_url (the stand-in on
 * localhost:8090) and prints what it shows. Run by name only: mvn test -Dtest=StartPageLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class StartPageLauncher {

    @Test
    public void showStartPage() throws Exception {
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        System.out.println("== " + activity.getTitle());
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView town = adapter.getView(i, null, list).findViewById(android.R.id.text1);
            TextView region = adapter.getView(i, null, list).findViewById(android.R.id.text2);
            System.out.println(" * " + town.getText() + " (" + region.getText() + ")");
        }
    }
}
