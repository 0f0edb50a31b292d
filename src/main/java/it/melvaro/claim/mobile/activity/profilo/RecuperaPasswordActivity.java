/*
 * Sends a password-reset request for a username. recupera trims the typed name, stops with a field
 * error if it is empty, and otherwise posts a one-entry map through the guest REST service, not
 * the claim service the logged screens use. On success, a dialog confirms the request and closes
 * the activity; HTTP errors go to CommonHttpErrorHandler.
 */
package it.melvaro.claim.mobile.activity.profilo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.prenotazione.model.response.IscrittoServiceResponse;
import it.melvaro.claim.mobile.prenotazione.network.error.CommonHttpErrorHandler;
import it.melvaro.claim.mobile.prenotazione.util.observable.AbstractActivityObserver;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;

import java.util.Collections;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks the server to reset the forgotten password of a username; the new one reaches the member
 * by e-mail.
 */
public class RecuperaPasswordActivity extends BaseActivity {

    private EditText username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recupera_password);
        username = (EditText) findViewById(R.id.recupera_username_et);
    }

    /**
     * Has the single-View signature an android:onClick attribute needs; the view is not used.
     */
    public void recupera(View view) {
        // Trimming makes a name of spaces count as empty and sends " mario " as "mario".
        String user = username.getText().toString().trim();
        if (user.isEmpty()) {
            // The error is shown on the field itself and no request is made.
            username.setError(getString(R.string.recupera_username_vuoto));
            return;
        }
        // singletonMap builds an immutable one-entry body holding the username.
        addSubscription(CitrusApplication.getApplication().getClaimMobileGuestRestService()
                .recuperaPassword(Collections.singletonMap("username", user))
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractActivityObserver<IscrittoServiceResponse<Object>>(new CommonHttpErrorHandler(this, null)) {
                    @Override
                    protected void onNextInternal(IscrittoServiceResponse<Object> response) {
                        // Not cancellable, so OK, which always calls finish, is the only way to
                        // dismiss it.
                        new MaterialDialog.Builder(RecuperaPasswordActivity.this)
                                .title(R.string.dialog_info_title)
                                .content(R.string.recupera_inviata)
                                .positiveText(R.string.ok)
                                .cancelable(false)
                                .onPositive((dialog, which) -> finish())
                                .show();
                    }
                }));
    }
}
