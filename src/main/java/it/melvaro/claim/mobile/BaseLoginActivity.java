package it.melvaro.claim.mobile;

import android.os.Bundle;

import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.prenotazione.persistence.Persistor;

/**
 * Shows the splash. With clearPersistor set (before super.onCreate) it starts afresh: the stored
 * parameters and the session are cleared.
 */
public class BaseLoginActivity extends BaseActivity {

    protected boolean clearPersistor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (clearPersistor) {
            new Persistor(this).clear();
            CitrusUserInfo.getInstance().clear();
        }
        setContentView(R.layout.activity_splash);
    }

    /** Runs when the start-up work is done. */
    protected void onLoginCompleted() {
    }
}
