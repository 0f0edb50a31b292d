/*
 * Runs the splash screen: on creation it clears two folders on external storage and fetches the
 * category's parameter list in the background, saving it to preferences. On start it either logs
 * in with saved credentials, when the stored connect flag is set, or waits a fixed delay. The
 * parameter load, the delay and the login callbacks can each lead to startMenu, which opens
 * HomeActivity and finishes the splash; its isFinishing check lets only the first call navigate.
 */
package it.melvaro.claim.mobile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import it.melvaro.android.utils.InstallationInitializer;
import it.melvaro.citrus_saniinveneto.HomeActivity;
import it.melvaro.claim.mobile.login.CitrusDataLoader;
import it.melvaro.claim.mobile.login.intf.HandlerConnection;
import it.melvaro.claim.mobile.prenotazione.model.ParametroList;
import it.melvaro.claim.mobile.prenotazione.model.response.parametri.ParametroBean;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceGuestClaim;
import it.melvaro.claim.mobile.prenotazione.network.error.CommonHttpErrorHandler;
import it.melvaro.claim.mobile.prenotazione.persistence.Persistor;
import it.melvaro.claim.mobile.prenotazione.usecases.ParametriListUseCase;
import it.melvaro.claim.mobile.prenotazione.util.observable.AbstractActivityObserver;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaseSplashActivity extends BaseLoginActivity implements HandlerConnection {

    /**
     * Delay in milliseconds before the menu opens when no automatic login runs; 3000 is three
     * seconds.
     */
    private static int SPLASH_TIME_OUT = 3000;

    /**
     * Private preferences file holding the connect flag and the saved username and password read
     * at start.
     */
    private SharedPreferences pref;
    /**
     * Same object as this, kept as the Toast context inside the anonymous Runnables below.
     */
    private Activity delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the value is already in place while the superclass's
        // onCreate runs.
        clearPersistor = true;

        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        // Removal needs both storage permissions; without them deleteDir does nothing and the
        // folders stay.
        deleteDir(new File(
                Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/ricette/"));
        deleteDir(new File(
                Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/tessdata/"));

        delegate = this;
        pref = getSharedPreferences("it.melvaro.claim.mobile", Activity.MODE_PRIVATE);

        ((CitrusApplication) getApplication()).initRetrofitGuestServices();
        RestServiceGuestClaim restServiceGuestClaim = ((CitrusApplication) getApplication()).getClaimMobileGuestRestService();
        String category = getApplication().getResources().getString(R.string.APP_CATEGORY);

        ParametriListUseCase parametriListUseCase = new ParametriListUseCase();
        Observable<List<ParametroBean>> observable = parametriListUseCase.getParametroList(restServiceGuestClaim, category);

        // The request runs on the io scheduler and its result is delivered on the main thread,
        // where saving and navigation happen; HTTP errors go to the common handler, which reports
        // them as a toast.
        Subscription subscription = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractActivityObserver<List<ParametroBean>>(new CommonHttpErrorHandler(this, CommonHttpErrorHandler.MODE_TOAST)) {
                               @Override
                               protected void onNextInternal(List<ParametroBean> parametri) {

                                   Persistor persistor = new Persistor(BaseSplashActivity.this);
                                   ParametroList parametroList = new ParametroList();
                                   parametroList.addAll(parametri);
                                   persistor.saveOnPreferences(parametroList);

                                   // A successful load reaches the menu through onLoginCompleted,
                                   // racing with the delay or login started in onStart.
                                   BaseSplashActivity.this.onLoginCompleted();
                               }

                           }
                );

        addSubscription(subscription);
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs each time the splash becomes visible again, so the login or the delayed
        // menu can be started more than once; startMenu's isFinishing check keeps later arrivals
        // from opening a second home screen.
        if (isAutenticable()) {
            autentica();
        } else {
            // Without auto-login, an analytics event carries the installation id before the timed
            // wait.
            Answers.getInstance().logCustom(new CustomEvent("InstallationInit")
                    .putCustomAttribute("id", InstallationInitializer.id(this)));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startMenu();
                }
            }, SPLASH_TIME_OUT);
        }
    }

    /**
     * Finishing the splash keeps Back from returning to it. The parameter load and the delay or
     * login both end here; the first opens the menu.
     */
    protected void startMenu() {
        if (isFinishing())
            return;
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * False when the flag was never stored, so a fresh install waits the delay instead of logging
     * in.
     */
    private boolean isAutenticable() {
        return pref.getBoolean("connect", false);
    }


    @Override
    protected void onLoginCompleted() {
        startMenu();
    }


    private void autentica() {


        String userID = InstallationInitializer.id(this);

        String appCategory = getResources().getString(R.string.APP_CATEGORY);

        CitrusDataLoader dataLoader = CitrusDataLoader.getInstanceForCategory(appCategory, this);
        dataLoader.setUserID(userID);

        Configuration config = getResources().getConfiguration();
        // The username is uppercased with the current locale, so a stored "user1" is sent as
        // "USER1"; the password is sent as stored.
        dataLoader.setLogin(pref.getString("username", null).toUpperCase(config.locale));
        dataLoader.setPassword(pref.getString("password", null));

        // Passing this as the HandlerConnection routes the outcome to the operationFinish
        // callbacks below.
        dataLoader.login(this);
    }


    @Override
    public void operationFinish() {

    }

    @Override
    public void operationFinishWithState(boolean state) {

        // Only failure acts here: it shows a toast and still opens the menu; a true state leaves
        // navigation to the other paths.
        if (!state) {
            // runOnUiThread puts the toast and the navigation on the main thread whichever thread
            // the loader calls back on.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(delegate, "Login fallita",
                            Toast.LENGTH_LONG).show();

                    startMenu();
                }
            });
        }

    }

    @Override
    public void operationFinishWithStateAndMessage(boolean state, String message) {

        // Either outcome opens the menu; failure first shows a long toast.
        if (state) {
            runOnUiThread(new Runnable() {
                public void run() {
                    startMenu();
                }
            });

        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(delegate, "Login fallita",
                            Toast.LENGTH_LONG).show();

                    startMenu();
                }
            });
        }
    }

    protected void deleteDir(File dir) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            if (dir != null) {
                // Children go first because File.delete removes a directory only when it is empty;
                // list() returns null on an I/O error or for a non-directory.
                if (dir.isDirectory() && dir.list() != null) {
                    for (String f : dir.list()) {
                        File file = new File(dir, f);
                        deleteDir(file);
                    }
                }
                try {
                    // A failed delete only returns false, and any exception is ignored, so a file
                    // that can't be removed is left in place without notice.
                    dir.delete();
                } catch (Exception e) {
                    // ignoro
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        final ViewGroup v = (ViewGroup) findViewById(R.id.splash_id);
        // Dropping the background resource when the splash is hidden lets the view stop holding
        // the image.
        v.setBackgroundResource(0);// Set to null
    }
}
