package it.melvaro.claim.mobile.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Implemented by an activity that hosts dialogs reporting their buttons to it.
 */
public interface DialogListener {

    void onDialogPositiveClick(DialogFragment dialog);

    void onDialogNegativeClick(DialogFragment dialog);

    void onDialogNeutralClick(DialogFragment dialog);
}
