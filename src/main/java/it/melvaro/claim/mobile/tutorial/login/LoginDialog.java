package it.melvaro.claim.mobile.tutorial.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;

/**
 * The login tutorial. LoginActivity shows it while the preference login_tutorial is true;
 * closing it sets the preference false, so it is shown only until closed once.
 */
public class LoginDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.login_tutorial_title)
                .setMessage(R.string.login_tutorial_text)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null) {
            getActivity().getSharedPreferences(CitrusConstants.PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(CitrusConstants.PREF_TUTORIAL_LOGIN, false)
                    .apply();
        }
    }
}
