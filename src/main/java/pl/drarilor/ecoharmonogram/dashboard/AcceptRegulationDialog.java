/*
 * A dialog whose accept button stays disabled until the user ticks the regulation checkboxes. The
 * caller gets an instance from create(), registers the listeners, then shows it. onCreateDialog
 * builds the view and wires the checkboxes, and the accept button is disabled once the dialog is
 * shown. The second checkbox is optional, because the code handles a layout without it.
 */
package pl.drarilor.ecoharmonogram.dashboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;

import pl.drarilor.ecoharmonogram.R;

public class AcceptRegulationDialog extends DialogFragment {

    private AlertDialog.OnClickListener positiveButtonListener;
    private View.OnClickListener showRegulationListener;

    public AcceptRegulationDialog() {
    }

    /**
     * Attaches an empty argument Bundle, which the dialog never reads.
     */
    public static AcceptRegulationDialog create() {
        AcceptRegulationDialog fragment = new AcceptRegulationDialog();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Must be called before the dialog is built, because onCreateDialog attaches this listener to
     * the button only once.
     */
    public void addShowRegulationListener(Button.OnClickListener listener) {
        this.showRegulationListener = listener;
    }

    /**
     * Read at click time, so it can be set any time before the user accepts.
     */
    public void addPositiveButtonListener (AlertDialog.OnClickListener listener) {
        this.positiveButtonListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system recreates has lost its listeners, so accepting would do nothing.
        // It is closed instead, for the caller to show a new one.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.accept_regulation_dialog, null);
        final CheckBox regulation = dialogView.findViewById(R.id.regulation);
        final CheckBox regulation2 = dialogView.findViewById(R.id.regulation2);

        // Recomputes from both boxes on every change. For example, with the first box ticked and
        // the second not, the button stays disabled.
        CompoundButton.OnCheckedChangeListener checkBoxesListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // regulation2 is null when the layout lacks it, and then only the first box
                // counts.
                boolean positiveButtonEnabled = (regulation2 == null || regulation2.isChecked()) && regulation.isChecked();
                setPositiveButtonEnabled(positiveButtonEnabled);
            }
        };

        Button showRegulationButton = dialogView.findViewById(R.id.showRegulationButton);
        showRegulationButton.setOnClickListener(showRegulationListener);

        regulation.setOnCheckedChangeListener(checkBoxesListener);
        if (regulation2 != null) {
            regulation2.setOnCheckedChangeListener(checkBoxesListener);
        }

        builder.setView(dialogView)
                .setCancelable(false)
                .setPositiveButton(R.string.reg__akceptuje_regulamin, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (positiveButtonListener != null) {
                            positiveButtonListener.onClick(dialog, id);
                        }
                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // AlertDialog creates its buttons only when shown, so the initial disable is deferred to
        // onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface showDialog) {

                setPositiveButtonEnabled(false);
            }
        });
        return dialog;
    }

    /**
     * Valid only while the dialog is shown, because getButton returns null before that.
     */
    public void setPositiveButtonEnabled (boolean enabled) {
        Button positiveButton = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setEnabled(enabled);
    }
}
