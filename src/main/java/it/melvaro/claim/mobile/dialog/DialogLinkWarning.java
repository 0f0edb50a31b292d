/*
 * Login-failure warning that shows the constant login-error label, with its web addresses turned
 * into link spans. Linkify only adds the spans. The links respond to taps only after onStart sets
 * LinkMovementMethod on the message view.
 */
package it.melvaro.claim.mobile.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;

/**
 * Wrong password: shows CitrusConstants.ASSIDAI_ERROR_LOGIN_LABEL, its web address as a link.
 */
public class DialogLinkWarning extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SpannableString text = new SpannableString(CitrusConstants.ASSIDAI_ERROR_LOGIN_LABEL);
        Linkify.addLinks(text, Linkify.WEB_URLS);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_warning_title)
                .setMessage(text)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The message TextView exists only once the dialog is shown, so this runs in onStart and
        // not in onCreateDialog. The null check covers a dialog layout without
        // android.R.id.message.
        TextView message = (TextView) getDialog().findViewById(android.R.id.message);
        if (message != null) message.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
