/*
 * Edits and validates the email and phone number attached to a complaint model. Data flows both
 * ways: setReportModel and onCreateView copy the model's values into the text fields, and text
 * watchers copy every edit back into the model. validateForm reads the model rather than the
 * fields, colours the failing labels red and shows or hides a validation message. A model must be
 * set before the user types and before validateForm runs, and validateForm also needs the view to
 * exist.
 */
package pl.drarilor.ecoharmonogram.complaint;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import pl.drarilor.ecoharmonogram.R;

public class ComplaintEmailFragment extends Fragment {
    /**
     * Rules read by validateForm. By default email is required, phone is optional, and there is no
     * rule that at least one must be valid.
     */
    private boolean isEmailReq = true;
    private boolean isPhoneReq = false;
    private boolean isAnyReq = false;

    /**
     * The new rules apply from the next validateForm call. Arguments are in the order email,
     * phone, either.
     */
    public void setValidators(boolean isEmailReq, boolean isPhoneReq, boolean isAnyReq){
        this.isAnyReq = isAnyReq;
        this.isEmailReq = isEmailReq;
        this.isPhoneReq = isPhoneReq;
    }

    /**
     * Shared with the text watchers, which write into it on every keystroke.
     */
    private ComplaintToSendModel reportModel;

    public ComplaintEmailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complaint_email, container, false);

        // When setReportModel ran before the view existed, its field writes were skipped, so the
        // fields are filled here. Filling happens before the listeners are attached, so it does
        // not write back into the model.
        if (reportModel != null) {
            setPhoneNumber(view, reportModel.getPhone());
            setEmail(view, reportModel.getEmail());
        }
        addListeners(view);


        return view;
    }

    /**
     * validateForm calls this first so that labels turned red by an earlier failed check return to
     * white.
     */
    private void resetValidationStatus(View view) {
        TextView emailLabel = view.findViewById(R.id.complaintEmailLabel);
        TextView numberLabel = view.findViewById(R.id.complaintPhoneNumberLabel);

        view.findViewById(R.id.validationTextId).setVisibility(View.GONE);

        emailLabel.setTextColor(Color.WHITE);
        numberLabel.setTextColor(Color.WHITE);
    }

    /**
     * Returns true only if every enabled rule passes. It dereferences the model's email and phone
     * and calls getView(), so all three must be non-null.
     */
    public boolean validateForm() {
        String email = reportModel.getEmail();
        boolean emailResult = isValidEmail(email);

        String phone = reportModel.getPhone();
        boolean phoneResult = isValidPhone(phone);

        TextView emailLabel = getView().findViewById(R.id.complaintEmailLabel);
        TextView numberLabel = getView().findViewById(R.id.complaintPhoneNumberLabel);

        resetValidationStatus(getView());


        boolean result = true;

        // Email passes when it is valid, or when it is empty and not required. For example, with
        // isEmailReq false, "" passes but "abc" fails.
        if ((!isEmailReq && email.isEmpty()) || emailResult) {
            // email is valid or not required and left empty
        } else {
            emailLabel.setTextColor(Color.RED);
            result = false;

        }

        // Phone is checked only when it is required or not empty, so an empty optional phone
        // passes.
        if ((isPhoneReq || !phone.isEmpty()) && !phoneResult) {
            numberLabel.setTextColor(Color.RED);

            result = false;

        }

        // The either rule fails when neither value is valid, even if each field passed on its own.
        // For example, both empty and neither required gives false here.
        if(isAnyReq){
            if(!emailResult && !phoneResult){
                emailLabel.setTextColor(Color.RED);
                numberLabel.setTextColor(Color.RED);
                result = false;
            }
        }

        if (result) {
            getView().findViewById(R.id.validationTextId).setVisibility(View.GONE);

        } else {
            getView().findViewById(R.id.validationTextId).setVisibility(View.VISIBLE);

        }
        return result;
    }

    /**
     * An empty string returns false before matching, and EMAIL_ADDRESS must match the whole
     * string.
     */
    private boolean isValidEmail(String email) {
        if (email.isEmpty()) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean isValidPhone(String phone) {
        if (phone.isEmpty()) {
            return false;
        }
        // Same as the email check, but uses the platform PHONE pattern against the whole string.
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Each watcher copies the full field text into the model on every change, so the model always
     * holds the current text. A null model throws here.
     */
    private void addListeners(View view) {
        EditText emailTextField = view.findViewById(R.id.complaintEmailTextField);
        emailTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                reportModel.setEmail(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        EditText phoneTextField = view.findViewById(R.id.complaintNumberTextField);
        phoneTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                reportModel.setPhone(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Passing null stores it and leaves the fields unchanged.
     */
    public void setReportModel(ComplaintToSendModel reportModel) {
        this.reportModel = reportModel;
        if (reportModel != null) {

            setPhoneNumber(reportModel.getPhone());
            setEmail(reportModel.getEmail());

        }
    }

    /**
     * Does nothing while there is no view, that is, before onCreateView.
     */
    private void setEmail(View view, String email) {
        if (view != null) {
            EditText emailTextField = view.findViewById(R.id.complaintEmailTextField);
            emailTextField.setText(email);
        }
    }

    private void setPhoneNumber(View view, String phoneNumber) {
        if (view != null) {
            EditText phoneNumberTextField = view.findViewById(R.id.complaintNumberTextField);
            phoneNumberTextField.setText(phoneNumber);
        }
    }

    /**
     * Writes the model first, then mirrors the model's value into the field. The resulting setText
     * fires the watcher, which writes the same value back.
     */
    public void setEmail(String email) {
        reportModel.setEmail(email);
        setEmail(getView(), reportModel.getEmail());
    }

    public void setPhoneNumber(String phoneNumber) {
        reportModel.setPhone(phoneNumber);
        setPhoneNumber(getView(), reportModel.getPhone());
    }

}
