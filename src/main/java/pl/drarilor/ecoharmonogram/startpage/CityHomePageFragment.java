/*
 * Lets the user type a city name and pick from a list of matching cities, passing each search and
 * each pick to the host activity. Text edits are debounced: each change cancels the pending timer,
 * and each finished edit schedules a new search 600 ms later, so only the last edit of a quick
 * burst triggers one. The list and search text are kept in fields, and setCityList and setCityName
 * reapply them to the views whenever those exist. Because the instance is retained, values set
 * before or across a view rebuild reappear when onCreateView runs again.
 */
package pl.drarilor.ecoharmonogram.startpage;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.Timer;
import java.util.TimerTask;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.listview.AddressListAdapter;
import pl.drarilor.ecoharmonogram.model.AddressModelWrapper;

/**
 * Shows a city search field and the matching cities. Searches and picks are forwarded to the host
 * activity, which must implement OnCityListItemClickListener.
 */
public class CityHomePageFragment extends Fragment
        implements AdapterView.OnItemClickListener{
    public CityHomePageFragment(){}

    /**
     * Assigned in onAttach; a host that does not implement the interface fails there, before any
     * search or click can reach this field.
     */
    private OnCityListItemClickListener listListener;
    private ListView listView;
    /**
     * Stays null until setCityList is called; setupListView leaves the list empty until then.
     */
    private AddressModelWrapper[] listViewModel;
    /**
     * Copied into the input each time the view is set up, so the search text survives a view
     * rebuild.
     */
    private String cityNameSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps listViewModel and cityNameSearch when the activity is
        // recreated, so the new view shows the previous list and text.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        // A search still waiting for its delay would reach an activity that is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listListener = (OnCityListItemClickListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the host named, so a wrongly wired activity gives a clear message.
            throw new ClassCastException(activity.toString() + " must implement OnCityListItemClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_provide_city, container, false);
        listView = view.findViewById(R.id.listView);
        // The fragment handles its own list clicks and forwards the chosen item to the host in
        // onItemClick.
        listView.setOnItemClickListener(this);

        setupCityInput(view);
        setupListView();

        view.invalidate();
        return view;
    }

    /**
     * Holds the most recently scheduled search, shared by the text watcher and onDestroy.
     */
    private Timer timer;
    private void addInputListener(EditText cityInput)
    {
        if (cityInput == null)
        {
            return;
        }

        cityInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if(timer != null) {
                    // A cancelled Timer cannot schedule again, which is why afterTextChanged
                    // always creates a new one.
                    timer.cancel();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(final Editable s)
            {
                // Example: typing "K", "r", "a" quickly cancels the first two timers, and only the
                // third fires, 600 ms after the last key. It calls onCitySearch("Kra") on the
                // timer's own thread, not the UI thread.
                timer = new Timer();
                timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        // The Editable is read when the timer fires, so the host gets the text as
                        // it is at that moment.
                        listListener.onCitySearch(s.toString());
                    }
                }, 600 /* 600ms delay before the timer executes the "run" method from TimerTask */);
            }
        });
    }


    private void setupCityInput(View view)
    {
        if(view != null){
            EditText cityInput = view.findViewById(R.id.cityListInput);
            // On a freshly inflated view the text is set before the watcher is added, so restoring
            // it does not start a search.
            cityInput.setText(cityNameSearch);
            cityInput.clearFocus();
            addInputListener(cityInput);
        }
    }

    private void setupListView()
    {
        if( listView != null && listViewModel != null) {
            // A new adapter is built on every call, replacing whatever list was shown before.
            AddressListAdapter adapter = new AddressListAdapter(getActivity(), listViewModel);
            listView.setAdapter(adapter);
        }
    }

    public void setCityList(AddressModelWrapper[] list)
    {
        listViewModel = list;
        setupListView();
    }

    public void setCityName(String cityName){
        this.cityNameSearch = cityName;
        setupCityInput(getView());
    }

    public String getCityName(){
        // getView() is null before onCreateView or after the view is destroyed, so this must only
        // be called while the view exists.
        EditText editText = getView().findViewById(R.id.cityListInput);
        return editText.getText().toString();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // Clicks that arrive after the fragment has been detached are ignored.
        if (getActivity() != null) {
            AddressModelWrapper selected = (AddressModelWrapper) adapterView.getItemAtPosition(i);
            listListener.onCityItemClick(selected);
        }
    }

    public interface OnCityListItemClickListener{
        void onCityItemClick(AddressModelWrapper addressModelWrapper);
        void onCitySearch(String text);
    }
}
