/*
 * Changes the logged member's password. salva checks the three fields locally and only then posts
 * the old and new values through the REST service. On success, passwordModificata updates the
 * in-memory roles and any remembered password, and sets RESULT_OK. Both the validation messages
 * and the success message go through avviso, which closes the screen only in the success case.
 * HTTP errors are left to CommonHttpErrorHandler, so a failed call changes nothing locally.
 */
package it.melvaro.claim.mobile.activity.profilo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.prenotazione.model.response.IscrittoServiceResponse;
import it.melvaro.claim.mobile.prenotazione.network.error.CommonHttpErrorHandler;
import it.melvaro.claim.mobile.prenotazione.util.observable.AbstractActivityObserver;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Changes the password of the logged member (old, new, repeated). The server keeps the new one
 * and drops the primo-accesso role.
 */
public class ModificaPasswordActivity extends BaseActivity {

    /**
     * Bound in onCreate; salva reads all three, so it can run only after onCreate.
     */
    private EditText vecchiaPassword;
    private EditText nuovaPassword;
    private EditText ripetiPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifica_password);
        vecchiaPassword = (EditText) findViewById(R.id.vecchia_password_et);
        nuovaPassword = (EditText) findViewById(R.id.nuova_password_et);
        ripetiPassword = (EditText) findViewById(R.id.ripeti_password_et);
    }

    /**
     * Its public signature with a single View parameter is the form that an android:onClick
     * attribute needs. The view itself is not used.
     */
    public void salva(View view) {
        // Final so the observer can capture it and hand it to passwordModificata after the server
        // answers.
        final String nuova = nuovaPassword.getText().toString();
        // Neither field is trimmed, so a password made only of spaces counts as filled in.
        if (vecchiaPassword.length() == 0 || nuova.isEmpty()) {
            avviso(getString(R.string.password_campi_vuoti), false);
            return;
        }
        // Runs after the emptiness check, so an empty new field gets the empty-fields message
        // rather than the mismatch one. For example, new "abc" and repeat "abd" show
        // password_diverse and send nothing.
        if (!nuova.equals(ripetiPassword.getText().toString())) {
            avviso(getString(R.string.password_diverse), false);
            return;
        }
        // The body carries just the two entries vecchiaPassword and nuovaPassword; the repeated
        // password stays on the device.
        Map<String, String> body = new HashMap<>();
        body.put("vecchiaPassword", vecchiaPassword.getText().toString());
        body.put("nuovaPassword", nuova);
        addSubscription(CitrusApplication.getApplication().getClaimMobileRestService().modificaPassword(body)
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractActivityObserver<IscrittoServiceResponse<Object>>(new CommonHttpErrorHandler(this, null)) {
                    @Override
                    protected void onNextInternal(IscrittoServiceResponse<Object> response) {
                        // Reached only on a successful response.
                        passwordModificata(nuova);
                    }
                }));
    }

    private void passwordModificata(String nuova) {
        // Updates the roles held in memory for the rest of the session, so they match what the
        // server now holds.
        CitrusUserInfo.getInstance().getRoles().remove("primo-accesso");
        // A remembered login keeps working with the new password.
        SharedPreferences pref = getSharedPreferences(CitrusConstants.PREFS_NAME, MODE_PRIVATE);
        // The stored password is rewritten only when the connect preference is on. A member who
        // did not choose to be remembered gets no password saved.
        if (pref.getBoolean(CitrusConstants.PREF_CONNECT, false)) {
            pref.edit().putString(CitrusConstants.PREF_PASSWORD, nuova).apply();
        }
        // Set before the dialog, so the caller receives RESULT_OK when finish runs after OK.
        setResult(RESULT_OK);
        avviso(getString(R.string.password_modificata), true);
    }

    /**
     * With chiudi true the dialog cannot be cancelled, so OK is the only way out and it always
     * leads to finish. With chiudi false the dialog can be cancelled and the form stays open for
     * another try.
     */
    private void avviso(String testo, final boolean chiudi) {
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_info_title)
                .content(testo)
                .positiveText(R.string.ok)
                .cancelable(!chiudi)
                .onPositive((dialog, which) -> {
                    if (chiudi) finish();
                })
                .show();
    }
}
