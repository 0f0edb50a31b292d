/*
 * Progress dialog showing the login_attendere text. When the user cancels it, the listener
 * forwards the cancel to the current delegate. If no delegate has been set, cancelling only closes
 * the dialog.
 */
package it.melvaro.claim.mobile.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.R;

/**
 * Progress dialog shown during a request; cancelling it cancels the request through the delegate.
 */
public class LoaderDialog extends ProgressDialog {

    private WebServiceConnector.EventDelegate delegate;

    public LoaderDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.login_attendere));
        setOnCancelListener(dialog -> {
            if (delegate != null)
                delegate.cancel();
        });
    }

    /**
     * The cancel listener reads this field when the cancel happens, so the last delegate set here
     * is the one cancelled.
     */
    public void setEventDelegate(WebServiceConnector.EventDelegate delegate) {
        this.delegate = delegate;
    }
}
