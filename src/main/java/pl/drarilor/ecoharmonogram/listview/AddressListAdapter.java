/*
 * Feeds a list of town search results into the platform's two-line row: the town name on the first
 * line, and its community and region on the second.
 */
package pl.drarilor.ecoharmonogram.listview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import pl.drarilor.ecoharmonogram.model.AddressModelWrapper;

/**
 * A row per town: its name, then its community and region.
 */
public class AddressListAdapter extends ArrayAdapter<AddressModelWrapper> {

    public AddressListAdapter(Activity activity, AddressModelWrapper[] towns) {
        // text1 is the field that ArrayAdapter fills from each item's toString.
        super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, towns);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row comes back with text1 already filled from toString; the next lines overwrite
        // both lines.
        View row = super.getView(position, convertView, parent);
        AddressModelWrapper town = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(town.getAddressModel().getCityName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(town.getAddressModel().getCommunityAndRegionName());
        return row;
    }
}
