package it.melvaro.claim.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.datasource.DataSourceNominativo;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.login.LoginActivity;
import it.melvaro.claim.mobile.prenotazione.model.ParametroList;
import it.melvaro.claim.mobile.prenotazione.model.response.parametri.ParametroBean;
import it.melvaro.claim.mobile.prenotazione.persistence.Persistor;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens: the stored parameters of the screen's position, the login that a
 * screen asks for, the loader shown while the member's data load, and the subscriptions that end
 * with the screen. Subclasses may set posizione before super.onCreate.
 */
public class BaseActivity extends AppCompatActivity {

    /** LoginActivity's result when the member logged in and nothing is to be initialised. */
    public static final int RESULT_LOGGED_NO_INIT = 2;
    /** LoginActivity's result when the member cancelled the login. */
    public static final int RESULT_LOGIN_CANCELLED = 3;

    protected String posizione;
    protected DataSourceNominativo dataSource;
    protected boolean destroyed;

    private CompositeSubscription subscriptions;
    private LoaderDialog loaderDialog;
    private boolean chiudiSeAnnullato;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriptions = new CompositeSubscription();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        subscriptions.unsubscribe();
        stopInitialization(false);
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /** The stored parameters of POSIZIONE and EVENTO, of type TIPO (null: any type). */
    protected ParametroList getParametroList(String posizione, String evento, String tipo) {
        ParametroList list = new ParametroList();
        for (ParametroBean p : new Persistor(this).getParametroList()) {
            if (String.valueOf(posizione).equals(p.getPosizione()) && String.valueOf(evento).equals(p.getEvento())
                    && (tipo == null || tipo.equals(p.getTipo()))) {
                list.add(p);
            }
        }
        return list;
    }

    /** Each POPUP parameter shows its text in a dialog. */
    protected void executeParametri(ParametroList parametri) {
        for (ParametroBean p : parametri) {
            if ("POPUP".equals(p.getTipo())) {
                new MaterialDialog.Builder(this)
                        .title(R.string.dialog_info_title)
                        .content(p.getValore())
                        .positiveText(R.string.ok)
                        .show();
            }
        }
    }

    public void login(Context context) {
        login(context, true, true);
    }

    /**
     * With the member logged in, runs startInitialization when INIZIALIZZA; otherwise opens the
     * login, and the screen finishes if it is cancelled and CHIUDI_SE_ANNULLATO.
     */
    public void login(Context context, boolean inizializza, boolean chiudiSeAnnullato) {
        this.chiudiSeAnnullato = chiudiSeAnnullato;
        if (CitrusUserInfo.getInstance().isLogged()) {
            if (inizializza) {
                startInitialization(context);
            }
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("inizialize", inizializza);
            startActivityForResult(intent, CitrusConstants.LOGIN_ACTIVITY_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CitrusConstants.LOGIN_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                startInitialization(this);
            } else if (resultCode != RESULT_LOGGED_NO_INIT && chiudiSeAnnullato) {
                finish();
            }
        }
    }

    /** Runs once the member is logged in; screens that load after login override it. */
    protected void startInitialization(Context context) {
    }

    /** Prepares dataSource, the member's nominativo for DELEGATE, and shows the loader; the caller starts the call. */
    protected void startInitialization(Context context, WebServiceConnector.EventDelegate delegate) {
        dataSource = new DataSourceNominativo(delegate);
        loaderDialog = new LoaderDialog(context);
        loaderDialog.setEventDelegate(dataSource);
        loaderDialog.show();
    }

    /** Dismisses the loader; CHIUDI also closes the screen. */
    protected void stopInitialization(boolean chiudi) {
        if (loaderDialog != null) {
            loaderDialog.dismiss();
            loaderDialog = null;
        }
        if (chiudi) {
            finish();
        }
    }
}
