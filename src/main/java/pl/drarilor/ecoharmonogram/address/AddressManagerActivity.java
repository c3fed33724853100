/*
 * Shows the main address and, only when one exists, a list of the additional addresses that
 * ScheduleStoreManager holds, and lets the user remove, add or reset them. onCreate fills in the
 * main address first, and only a found main address leads to initAdditionalAddresses. That method
 * builds a map from each used additional store's address to its store, plus a list of those
 * addresses for the adapter. A click whose view has the icon id clears that address's store and
 * rebuilds both. Adding opens the location screen only while an empty additional store remains,
 * and a reset restarts the start page with a forced schedule download.
 */
package pl.drarilor.ecoharmonogram.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.adapters.AddressManagerListAdapter;
import pl.drarilor.ecoharmonogram.base.BaseActivity;
import pl.drarilor.ecoharmonogram.location.AddLocationActivity;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.startpage.StartPageActivity;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreService;

public class AddressManagerActivity extends BaseActivity {

    /**
     * Links each additional address to the store that holds its schedule, and is rebuilt on every
     * list refresh. Because it is a HashMap keyed by AddressModel, stores whose addresses are
     * equal collapse into one entry, with the later one kept.
     */
    private HashMap<AddressModel, ScheduleStoreService> addressStoreMap;
    /**
     * Rows for the adapter, in the key-set order of addressStoreMap, so a clicked position indexes
     * this list and not the store order.
     */
    List<AddressModel> modelList;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_address_manager);

        // Without a main address, no list, adapter or click handler is set up, and the additional
        // section keeps the visibility the layout gives it.
        if(initMainAddress()){
            initAdditionalAddresses();
        }
    }

    private boolean initMainAddress (){
        AddressModel model = ScheduleStoreManager.getInstance(this).getMainAddress();
        if(model != null){
            TextView topTextViewLabel = findViewById(R.id.mainAddressTopTextView);
            topTextViewLabel.setText(model.getStreetAndCityName());

            TextView botTextViewLabel = findViewById(R.id.mainAddressBottomTextView);
            botTextViewLabel.setText(model.getCommunityAndRegionName());

            return true;
        }
        return false;
    }

    private HashMap<AddressModel, ScheduleStoreService> getAddressAndStoreMap(){
        // A fresh map on each call, so the result reflects only what getAdditionalUsedStores
        // returns at that moment.
        addressStoreMap = new HashMap<>();
        for(ScheduleStoreService store : ScheduleStoreManager.getInstance(this).getAdditionalUsedStores()){
            addressStoreMap.put(store.getAddress(), store);
        }
        return addressStoreMap;
    }

    private void initAdditionalAddresses(){
        LinearLayout layout = findViewById(R.id.additaionalAddressesSectionId);
        // Shown here because this method runs only after a main address was found.
        layout.setVisibility(View.VISIBLE);

        //prepare list
        addressStoreMap = getAddressAndStoreMap();
        // HashMap key order is not defined, so row order may differ from one refresh to the next.
        modelList = new ArrayList<>(addressStoreMap.keySet());

        // list
        ListView addidtionalAddressListView = findViewById(R.id.additionalAddressListView);
        addidtionalAddressListView.setAdapter(new AddressManagerListAdapter(this, modelList));

        addidtionalAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Only a click reported with the icon's id removes the address; other clicks are
                // ignored.
                if(view.getId() == R.id.additionalAddressRowPictureIcon)
                    removeAddress(position);
            }
        });
    }

    private void removeAddress(int position){

        AddressModel model = modelList.get(position);
        // The position is resolved against the current modelList, which is why this lookup has to
        // happen before the rebuild below replaces it.
        addressStoreMap.get(model).clearStore();

        // Rebuilds the map, the list and a new adapter so the cleared address leaves the screen.
        initAdditionalAddresses();

    }

    private void addNewAddress(){
        Intent addLocationActivityIntent = new Intent(this, AddLocationActivity.class);
        addLocationActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(addLocationActivityIntent);
    }

    public void onMainAddressReset(View view){
        Intent intent = new Intent(this, StartPageActivity.class);
        // NEW_TASK together with CLEAR_TASK drops the current task, so the start page becomes the
        // only screen, and finish() closes this one too.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("FORCE_DOWNLOAD_SCHEDULE", true);
        startActivity(intent);
        finish();
    }

    public void onAddressAdd(View view){
        // An empty list of free additional stores means there is no room left, so the user gets a
        // toast about the limit on additional addresses instead of the add screen.
        if(ScheduleStoreManager.getInstance(this).getAdditionalEmptyStores().size() == 0)
            Toast.makeText(getApplicationContext(), "Mo\u017cesz doda\u0107 maksymalnie 4 dodatkowe adresy", Toast.LENGTH_LONG).show();
        else
            addNewAddress();
    }
}
