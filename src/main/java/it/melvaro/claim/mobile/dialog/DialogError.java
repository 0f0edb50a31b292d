package it.melvaro.claim.mobile.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import it.melvaro.claim.mobile.R;

/**
 * Shows the error text of the argument "error" (a generic text when there is none).
 */
public class DialogError extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String error = getArguments() != null ? getArguments().getString("error") : null;
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_error_title)
                .setMessage(error != null ? error : getString(R.string.generic_error))
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
