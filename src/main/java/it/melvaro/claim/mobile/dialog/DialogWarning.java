/*
 * Warning dialog showing the string argument "warning". Arguments must be set before it is shown,
 * because getArguments() is dereferenced without a check. OK only dismisses.
 */
package it.melvaro.claim.mobile.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import it.melvaro.claim.mobile.R;

/**
 * Shows the warning text of the argument "warning".
 */
public class DialogWarning extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_warning_title)
                .setMessage(getArguments().getString("warning"))
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
