/*
 * Shows the login screen, fills it from saved preferences, and sends the entered credentials to a
 * CitrusDataLoader chosen by the app category string. The loader reports back through the
 * HandlerConnection callbacks. The same category string also picks the screen styling, the
 * username input type and the privacy page. Both login and onLogin set the credentials on the
 * loader, show the progress dialog that the callbacks later dismiss, and then start the request,
 * so one of them has to run before any callback arrives. On success the credentials are stored or
 * cleared by the remember-me flag and a result is returned. On failure the reply message decides
 * which dialog or flow follows.
 */
package it.melvaro.claim.mobile.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import it.melvaro.android.utils.InstallationInitializer;
import it.melvaro.citrus2.home.ddr.DDRAdapter;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.activity.profilo.ModificaPasswordActivity;
import it.melvaro.claim.mobile.activity.profilo.RecuperaPasswordActivity;
import it.melvaro.claim.mobile.activity.profilo.ScannerCFActivity;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.DialogLinkWarning;
import it.melvaro.claim.mobile.login.delegate.PolizzeIndDelegate;
import it.melvaro.claim.mobile.login.intf.HandlerConnection;
import it.melvaro.claim.mobile.prenotazione.model.ParametroList;
import it.melvaro.claim.mobile.prenotazione.model.response.parametri.ParametroBean;
import it.melvaro.claim.mobile.tutorial.login.LoginDialog;

import java.util.ArrayList;

/**
 * Receives login outcomes as the HandlerConnection passed to loader.login, and uses the current
 * focus and the saved instance state it gets from the activity lifecycle.
 */
public class LoginActivity extends BaseActivity implements HandlerConnection {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * it only has to be unique among this activity's own permission requests.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 1;
    private EditText mUsername;
    private EditText mPassword;
    private ImageView mScannerCF;
    private SharedPreferences mPreferences;
    /**
     * Together with mLoginPassword, holds the last credentials read from preferences or sent to
     * the loader; save writes these fields, not whatever the text boxes hold at that moment.
     */
    private String mLoginUsername;
    private String mLoginPassword;
    private ProgressDialog mDialog;
    /**
     * Mirrors the remember-me checkbox and starts from the stored "connect" flag; it is only acted
     * on in save, after a successful login.
     */
    private boolean rememberMe;
    private TextView pwdRecoverTv;
    private TextView pwdRecoveryMetasaluteTv;
    /**
     * Category string read from resources in onCreate and reused by privacy and login to choose
     * the page and the loader.
     */
    private String appCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the position key before super.onCreate; the same key is then passed to every
        // getParametroList lookup in this class.
        posizione = "LOGIN_PAGE";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        appCategory = CitrusApplication.getApplication().getResources().getString(R.string.APP_CATEGORY);

        pwdRecoverTv = (TextView) findViewById(R.id.pwd_recover_tv);
        pwdRecoveryMetasaluteTv = (TextView) findViewById(R.id.tv_password_recovery_metasalute);

        ArrayList<ParametroBean> parametroBeanArrayList = getParametroList(posizione, "ON_CREATE", "RECUPERA_PASSWORD");

        if (parametroBeanArrayList.size() == 0) {
            pwdRecoverTv.setVisibility(View.GONE);
        }

        if (getResources().getBoolean(R.bool.login_password_recovery)) {
            pwdRecoverTv.setVisibility(View.VISIBLE);
        }else{
            pwdRecoverTv.setVisibility(View.GONE);
        }

        mUsername = (EditText) findViewById(R.id.login_et);
        mPassword = (EditText) findViewById(R.id.password_et);

        // One category gets its own look: the background image is replaced by a solid colour, the
        // hint and the extra recovery text are recoloured, and that text becomes a link that opens
        // the browser when tapped.
        if ("METASALUTE".equalsIgnoreCase(appCategory)) {
            RelativeLayout mainContainer = (RelativeLayout) findViewById(R.id.rl_main_container);
            mainContainer.setBackground(null);
            mainContainer.setBackgroundColor( ContextCompat.getColor(this, R.color.metasalute_login_bg));
            TextView loginHint = (TextView) findViewById(R.id.login_hint_tv);
            loginHint.setTextColor( ContextCompat.getColor(this, R.color.material_bluegrey500));

            pwdRecoveryMetasaluteTv.setVisibility(View.VISIBLE);
            String metaPwdRecovery = " accedi al portale di <a href=\"https://portal.fund-a.example/web/#loginDiv\">Fondo Esempio</a> nella sezione \"recupera credenziali\".";
            // Appends the HTML fragment to the text already in the layout, so the layout text
            // stays as the prefix and only the anchor part becomes a link.
            setHtmlTextOnTextView(pwdRecoveryMetasaluteTv, pwdRecoveryMetasaluteTv.getText().toString().concat(metaPwdRecovery));
            pwdRecoveryMetasaluteTv.setTextColor( ContextCompat.getColor(this, R.color.material_bluegrey500));
            pwdRecoveryMetasaluteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://portal.fund-a.example/web/#loginDiv"));
                    startActivity(intent);
                }
            });
        }

        // The two named categories get plain text input, and every other category forces capital
        // letters, so a typed "abc" appears as "ABC".
        if(!"METASALUTE".equalsIgnoreCase(appCategory) && !"ASSIDAI".equalsIgnoreCase(appCategory)) mUsername.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        else mUsername.setInputType(InputType.TYPE_CLASS_TEXT);

        mScannerCF = (ImageView) findViewById(R.id.camera_iv);
        boolean scannerCFLogin = getResources().getBoolean(R.bool.scanner_cf_login);
        // Runs after the category choice above, so an enabled scanner always forces capitals
        // whatever the category.
        if (scannerCFLogin) {
            mScannerCF.setVisibility(View.VISIBLE);
            mUsername.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        }
        CheckBox rememberMeCheckBox = (CheckBox) findViewById(R.id.remember_me_cb);

        // Same file name and mode that save uses, so the values read here are the ones a
        // remembered login wrote.
        mPreferences = getSharedPreferences("it.melvaro.claim.mobile", MODE_PRIVATE);
        mLoginUsername = mPreferences.getString("username", null);
        mLoginPassword = mPreferences.getString("password", null);
        rememberMe = mPreferences.getBoolean("connect", false);

        // A null value means nothing was saved, so the field is left empty instead.
        mUsername.setText(mLoginUsername != null ? mLoginUsername : "");
        mPassword.setText(mLoginPassword != null ? mLoginPassword : "");

        rememberMeCheckBox.setChecked(rememberMe);

        rememberMeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rememberMe = isChecked;
            }
        });

        CheckBox showPassword = (CheckBox) findViewById(R.id.cb_show_password);
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                mPassword.setSelection(mPassword.length());
            }
        });

        // Must come after mPreferences is assigned above, because createTutorial reads the
        // tutorial flag from it.
        createTutorial();
    }

    @Override
    public void operationFinish() {
        // nop
    }

    @Override
    public void operationFinishWithState(final boolean success) {
        // If the caller did not send the extra, the default is true and the result is RESULT_OK;
        // an explicit false gives the no-init result instead.
        final boolean init = getIntent().getBooleanExtra("inizialize", true);
        if (success) {
            // Credentials are saved or cleared before the dialog closes and before any finish, so
            // a remembered login is stored even when the first-access path keeps this screen open.
            save();
            mDialog.dismiss();
            setResult(init ? RESULT_OK : RESULT_LOGGED_NO_INIT);
            // A "primo-accesso" role keeps this activity open and asks for a password change; OK
            // starts the change screen without finishing this one.
            if (CitrusUserInfo.getInstance().getRoles().contains("primo-accesso")) {
                // runOnUiThread runs the block at once when already on the main thread and posts
                // it to that thread otherwise.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(LoginActivity.this)
                                .setIcon(ContextCompat.getDrawable(LoginActivity.this, R.drawable.attenzione_ico))
                                .setTitle("Primo accesso")
                                .setMessage("Per procedere devi cambiare la password.")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(LoginActivity.this, ModificaPasswordActivity.class);
                                        startActivity(intent);
                                    }
                                })
                                .create()
                                .show();
                    }
                });

            } else {
                finish();
            }
        } else {
            mDialog.dismiss();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Parameters configured for AFTER_LOGIN_ERROR, with no third filter, take
                    // priority, and the generic login-error dialog appears only when none are
                    // found.
                    ParametroList parametroBeanArrayList = getParametroList(posizione, "AFTER_LOGIN_ERROR", null);
                    if (parametroBeanArrayList.size() > 0) {
                        executeParametri(parametroBeanArrayList);
                    } else {
                        DialogError dialogError = new DialogError();
                        Bundle args = new Bundle();
                        args.putString("error", getResources().getString(R.string.dialog_error_login_error));
                        dialogError.setArguments(args);
                        dialogError.show(getSupportFragmentManager(), "errorLogin");
                    }

                }
            });
        }
    }

    @Override
    public void operationFinishWithStateAndMessage(boolean success, final String message) {
        // Only failures are handled here; a success passed to this callback does nothing.
        if (!success) {
            mDialog.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Codes are compared ignoring case; a null message skips both special branches
                    // and goes to the generic handling.
                    if (message != null && message.equalsIgnoreCase(CitrusConstants.ASSIDAI_ERROR_LOGIN_CODE)) {
                        DialogLinkWarning linkWarning = new DialogLinkWarning();
                        // Showing a DialogFragment after the activity has saved its state throws
                        // IllegalStateException; catching it means the warning is simply not
                        // shown.
                        try {
                            linkWarning.show(getSupportFragmentManager(), "errorLogin");
                        } catch (IllegalStateException e) {
                            //do nothing
                        }
                    } else if (message != null && message.equalsIgnoreCase(CitrusConstants.INDIVIDUALI_ERROR_LOGIN_CODE)) {
                        // Instead of an error dialog, this code hands over to the delegate, which
                        // runs its own flow on the fragment manager.
                        PolizzeIndDelegate polDelegate = new PolizzeIndDelegate(getSupportFragmentManager());
                        polDelegate.recuperaPolizze();
                    } else {
                        ParametroList parametroBeanArrayList = getParametroList(posizione, "AFTER_LOGIN_ERROR", "POPUP");
                        if (parametroBeanArrayList.size() > 0) {
                            executeParametri(parametroBeanArrayList);
                        } else {
                            DialogError err = new DialogError();
                            Bundle args = new Bundle();
                            // Null maps to the NO_LOGIN text, the proxy code maps to its resource
                            // text, and any other message is shown exactly as received.
                            if (message == null) {
                                args.putString("error", getResources().getString(R.string.NO_LOGIN));
                            } else if (message.equalsIgnoreCase("PROXY_AUTHENTICATION_ERROR")) {
                                args.putString("error", getResources().getString(R.string.PROXY_AUTHENTICATION_ERROR));
                            } else args.putString("error", message);
                            err.setArguments(args);
                            try {
                                err.show(getSupportFragmentManager(), "errorLogin");
                            } catch (IllegalStateException e) {
                                //do nothing
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Starts the scanner directly when the camera permission is already granted; otherwise it only
     * asks, and onRequestPermissionsResult calls back here once the permission is given. The view
     * argument is not read.
     */
    public void gotoScannerCF(View view) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        } else {
            Intent intent = new Intent(this, ScannerCFActivity.class);
            startActivityForResult(intent, CitrusConstants.SCANNER_CF_ACTIVITY_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CitrusConstants.SCANNER_CF_ACTIVITY_REQUEST_CODE:
                // Only a RESULT_OK reply copies the value returned under the codice_fiscale extra
                // into the username field, replacing any typed text.
                if (resultCode == RESULT_OK) {
                    mUsername.setText(data.getStringExtra("codice_fiscale"));
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST: {
                // The array length is checked before the first entry is read, so an empty result
                // counts as a denial and nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gotoScannerCF(getCurrentFocus());
                }
            }
        }
    }

    /**
     * FASIE, PMED and UBI share one page, FSI4ALL and BANKITALIA each have their own, and any
     * other category, including an unknown one, gets the last page.
     */
    public void privacy(View view) {
        if ("FASIE".equals(appCategory) || "PMED".equals(appCategory) || "UBI".equals(appCategory)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.provider.example/privacy.html"));
            startActivity(browserIntent);
        } else if ("FSI4ALL".equals(appCategory)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.fund-b.example/privacy.html"));
            startActivity(browserIntent);
        } else if ("BANKITALIA".equals(appCategory)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.fund-c.example/pdf/Privacy_Notice.pdf"));
            startActivity(browserIntent);
        } else {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.fund-d.example/privacy.html"));
            startActivity(browserIntent);
        }
    }

    public void recoverPassword(View view) {
        Intent intent = new Intent(this, RecuperaPasswordActivity.class);
        // The result for this request code has no case in onActivityResult, so whatever the
        // recovery screen returns is ignored here.
        startActivityForResult(intent, CitrusConstants.RECUPERA_PASSWORD_ACTIVITY_REQUEST_CODE);
    }

    public void cancel(View view) {
        // Tells the caller the login was cancelled, as opposed to the success codes set in
        // operationFinishWithState.
        setResult(RESULT_LOGIN_CANCELLED);
        finish();
    }

    public void login(View view) {
        // The installation id is sent as the loader's user id on every attempt, next to the typed
        // credentials.
        String userID = InstallationInitializer.id(this);
        CitrusDataLoader loader;

        loader = CitrusDataLoader.getInstanceForCategory(appCategory, this);

        loader.setUserID(userID);
        mLoginUsername = mUsername.getText().toString();
        mLoginPassword = mPassword.getText().toString();

        // Both fields must hold text; only empty strings are rejected, so a password of a single
        // space is still sent.
        if(mLoginUsername.isEmpty() || mLoginPassword.isEmpty()) {
            new MaterialDialog.Builder(this)
                    .title(R.string.dialog_warning_title)
                    .content(DDRAdapter.fromHtml("Prima di procedere, per favore, inserire <b>USERNAME</b> e <b> PASSWORD</b>."))
                    .positiveText(R.string.ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                        }
                    })
                    .build()
                    .show();
        } else {
            loader.setLogin(mLoginUsername);
            loader.setPassword(mLoginPassword);
            mDialog = new ProgressDialog(this);
            // Cancelling only closes the dialog; nothing is called on the loader, so the request
            // still completes and its callback runs as usual.
            mDialog.setCancelable(true);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mDialog.dismiss();
                }
            });
            mDialog.setMessage(getString(R.string.login_attendere));
            mDialog.setCancelable(true);
            mDialog.show();
            // The outcome comes back later through the operationFinish callbacks on this activity,
            // which close mDialog.
            loader.login(this);
        }
    }

    /**
     * Takes its credentials from the caller rather than from the text fields, skips the
     * empty-field check, and reads the category from resources again instead of using appCategory.
     */
    public void onLogin(String username, String password) {
        String userID = InstallationInitializer.id(this);
        CitrusDataLoader loader = CitrusDataLoader.getInstanceForCategory(getResources().getString(R.string.APP_CATEGORY), this);
        mLoginUsername = username;
        mLoginPassword = password;
        loader.setUserID(userID);
        loader.setLogin(mLoginUsername);
        loader.setPassword(mLoginPassword);
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mDialog.dismiss();
            }
        });
        mDialog.setMessage(getString(R.string.login_attendere));
        mDialog.setCancelable(true);
        mDialog.show();
        loader.login(this);
    }

    private void save() {
        // Reopens the preference file if the field was not set, so saving does not rely on
        // onCreate having run first.
        if (mPreferences == null)
            mPreferences = getSharedPreferences("it.melvaro.claim.mobile", MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        // With remember-me on, the username, password and flag are stored for the next onCreate to
        // prefill; with it off they are removed, so the next screen starts empty and unchecked.
        if (rememberMe) {
            editor.putString("username", mLoginUsername);
            editor.putString("password", mLoginPassword);
            editor.putBoolean("connect", rememberMe);
            editor.putString("", "");
            editor.apply();
        } else editor.remove("username").remove("password").remove("connect").remove("").apply();
    }

    private void createTutorial() {
        // The tutorial shows whenever "login_tutorial" is missing or true; this class only reads
        // that flag and never writes it.
        if (mPreferences.getBoolean("login_tutorial", true)) {
            LoginDialog loginDialog = new LoginDialog();
            loginDialog.show(getSupportFragmentManager(), "loginT");
        }
    }

    private void setHtmlTextOnTextView(TextView textView, String text) {
        // Newer platforms use the fromHtml overload that takes flags, and older ones fall back to
        // the single-argument form.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(text));
        }
    }
}
