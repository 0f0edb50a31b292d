/*
 * Fixed information dialog saying that the chosen function is not available. It takes no
 * arguments, and its OK button has a null listener, so it only dismisses and tells the host
 * nothing.
 */
package it.melvaro.claim.mobile.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import it.melvaro.claim.mobile.R;

/**
 * Tells the user that the chosen function is not available.
 */
public class DialogNoFunction extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_info_title)
                .setMessage(R.string.funzione_non_disponibile)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
