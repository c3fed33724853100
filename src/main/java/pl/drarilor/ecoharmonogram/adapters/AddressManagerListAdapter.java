/*
 * Feeds a ListView with one row per additional address, showing its street and town. Each row's
 * remove icon gets its own click handler, which forwards the click to the list as an item click
 * with the icon as the view. The list's item click listener then tells an icon click from a row
 * click by the view's id.
 */
package pl.drarilor.ecoharmonogram.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.model.AddressModel;

/**
 * Additional addresses with a remove icon. A click on the icon reaches the list's item click
 * listener with the icon as the clicked view.
 */
public class AddressManagerListAdapter extends ArrayAdapter<AddressModel> {

    public AddressManagerListAdapter(Activity activity, List<AddressModel> addresses) {
        // ArrayAdapter inflates address_manager_row and fills the text view with the item's
        // toString; getView then overwrites that text.
        super(activity, R.layout.address_manager_row, R.id.additionalAddressRowText, addresses);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(R.id.additionalAddressRowText)).setText(getItem(position).getStreetAndCityName());
        // Rows are recycled, so the listener is set again on each call; it then captures the row's
        // current position rather than the position the row was first built for.
        row.findViewById(R.id.additionalAddressRowPictureIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View icon) {
                ((ListView) parent).performItemClick(icon, position, getItemId(position));
            }
        });
        return row;
    }
}
