package it.melvaro.claim.mobile.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import it.melvaro.claim.mobile.R;

/**
 * Warns that the medical prescription is missing where it is not mandatory (FSI4ALL).
 */
public class DialogWarningPrescrizione extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_warning_title)
                .setMessage(R.string.warning_prescrizione)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
