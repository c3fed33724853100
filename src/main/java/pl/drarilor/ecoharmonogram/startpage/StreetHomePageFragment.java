/*
 * Shows street name and street number inputs, a validation message and a city logo area, which a
 * host reads and changes through public methods. The instance is retained across activity
 * recreation. Each method looks up its view through getView(), so every method needs the view from
 * onCreateView to exist. setStreet is the only one that catches a failure instead of throwing.
 */
package pl.drarilor.ecoharmonogram.startpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import pl.drarilor.ecoharmonogram.R;

public class StreetHomePageFragment extends Fragment
{

        public StreetHomePageFragment(){}

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The retained instance is kept when the activity is recreated, and onCreateView
            // inflates a new view for it.
            setRetainInstance(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            return inflater.inflate(R.layout.fragment_provide_street, container, false);
        }

        public String getStreetName() {
            EditText editText = getView().findViewById(R.id.streetInput);
            return editText.getText().toString();
        }

        public String getStreetNumber() {
            EditText editText = getView().findViewById(R.id.streetNumberInput);
            return editText.getText().toString();
        }

        public void setStreet(String street, String streetNumber){
            // Any exception, such as a missing view, is printed and swallowed, leaving the inputs
            // unchanged.
            try{
                EditText streetInput = getView().findViewById(R.id.streetInput);
                streetInput.setText(street);
                EditText streetNumberInput = getView().findViewById(R.id.streetNumberInput);
                streetNumberInput.setText(streetNumber);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }

        public void showValidationMessage(String message){
            final TextView validationText = getView().findViewById(R.id.validationText);
            validationText.setText(message);
        }

        public void hideValidationMessage(){
            final TextView validationText = getView().findViewById(R.id.validationText);
            // An empty text hides the message while the TextView stays in the layout.
            validationText.setText("");
        }

        public void showLogo(){
            LinearLayout layout = getView().findViewById(R.id.cityLogoLayout);
            layout.setVisibility(View.VISIBLE);
        }

        public void hideLogo(){
            LinearLayout layout = getView().findViewById(R.id.cityLogoLayout);
            // GONE frees the logo's space in the layout, unlike INVISIBLE, which would keep it.
            layout.setVisibility(View.GONE);
        }
    }
