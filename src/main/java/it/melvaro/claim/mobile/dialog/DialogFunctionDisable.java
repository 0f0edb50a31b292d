package it.melvaro.claim.mobile.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import it.melvaro.claim.mobile.R;

/**
 * Says that a function is not available (argument "warning"). Its one button is reported to the
 * hosting DialogListener as a neutral click; the host dismisses the dialog.
 */
public class DialogFunctionDisable extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_warning_title)
                .setMessage(getArguments().getString("warning"))
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((DialogListener) getActivity()).onDialogNeutralClick(DialogFunctionDisable.this);
                    }
                })
                .create();
    }
}
