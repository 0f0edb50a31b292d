/*
 * Covers login, its refusals, the choice among individual policies, the forced password change at
 * first access, password recovery, privacy, cancel, and the splash screen's automatic login. Each
 * test starts real activities through Robolectric, types into their fields and clicks. It then
 * waits for the asynchronous server answer, shown as a dialog fragment, a MaterialDialog, a toast,
 * or the activity finishing. The checks cover shared preferences, the CitrusUserInfo singleton,
 * and the user records kept by the test server.
 */
package it.melvaro.claim.mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

import it.melvaro.citrus_saniinveneto.HomeActivity;
import it.melvaro.claim.mobile.AppTestBase;
import it.melvaro.claim.mobile.BaseSplashActivity;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.profilo.ModificaPasswordActivity;
import it.melvaro.claim.mobile.activity.profilo.RecuperaPasswordActivity;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.dialog.DialogLinkWarning;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    /**
     * Credentials of a member known to the test server with an ordinary login.
     */
    private static final String MARIO = "RSSMRA80A01H501U";
    private static final String PWD = "Password1";

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; this is the preferences file in which the app keeps the tutorial
        // flag and the remembered credentials.
        return RuntimeEnvironment.getApplication().getSharedPreferences(CitrusConstants.PREFS_NAME, 0);
    }

    private static <A extends Activity> A start(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Only types and clicks; it does not wait for the server, so callers wait on the dialog or
     * result they expect.
     */
    private static LoginActivity login(String username, String password) {
        LoginActivity a = start(LoginActivity.class, null);
        type(a, R.id.login_et, username);
        type(a, R.id.password_et, password);
        a.findViewById(R.id.login_btn).performClick();
        return a;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The text of the MaterialDialog on screen, or "". */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" when the latest dialog is of another type or has been closed, so await loops
        // can poll it safely.
        return d instanceof MaterialDialog && d.isShowing() ? ((MaterialDialog) d).getContentView().getText().toString() : "";
    }

    private DialogFragment awaitFragment(LoginActivity a, String tag) {
        await(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // Dismissing the dialog and idling the looper frees the tag, so the next awaitFragment
        // waits for a new dialog instead of returning this one.
        f.dismissAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        return f;
    }

    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loginRemembersTheMemberAndReturnsOk() {
        LoginActivity a = start(LoginActivity.class, null);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("loginT")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().getBoolean(CitrusConstants.PREF_TUTORIAL_LOGIN, true));
        type(a, R.id.login_et, MARIO);
        type(a, R.id.password_et, PWD);
        a.findViewById(R.id.cb_show_password).performClick();
        // The show-password box switches the field to visible-password input.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) a.findViewById(R.id.password_et)).getInputType());
        // "Remember me" makes a successful login store the username and set "connect" in the
        // preferences.
        a.findViewById(R.id.remember_me_cb).performClick();
        a.findViewById(R.id.login_btn).performClick();

        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        CitrusUserInfo info = CitrusUserInfo.getInstance();
        assertEquals("ROSSI", info.getNominativo().getDenCognome());
        // A successful login also loads the member's profile, roles and configuration into the
        // singleton.
        assertTrue(info.isUserInRole("pic") && info.getCitrusConfig().pic.isFgLenti());
        assertEquals(MARIO, prefs().getString("username", null));
        assertTrue(prefs().getBoolean("connect", false));
        assertFalse(prefs().getBoolean(CitrusConstants.PREF_TUTORIAL_LOGIN, true));
    }

    @Test
    public void refusedLoginsShowTheirMessage() {
        LoginActivity a = login("", "");
        // Empty fields are refused before any server call, since the dialog is checked without
        // waiting.
        assertTrue(dialogText().contains("USERNAME"));

        type(a, R.id.login_et, MARIO);
        type(a, R.id.password_et, "sbagliata");
        a.findViewById(R.id.login_btn).performClick();
        // A wrong password gives a DialogLinkWarning, an unknown user gives the server's message,
        // and an unreachable server gives the app's generic login error.
        assertTrue(awaitFragment(a, "errorLogin") instanceof DialogLinkWarning);

        type(a, R.id.login_et, "XXXXXX00X00X000X");
        a.findViewById(R.id.login_btn).performClick();
        assertEquals("Utente non riconosciuto", awaitFragment(a, "errorLogin").getArguments().getString("error"));

        server.stop();
        a.findViewById(R.id.login_btn).performClick();
        assertEquals(a.getString(R.string.dialog_error_login_error),
                awaitFragment(a, "errorLogin").getArguments().getString("error"));
        // After each refusal the activity stays open and no one is logged in.
        assertFalse(a.isFinishing() || CitrusUserInfo.getInstance().isLogged());
    }

    @Test
    public void individualPoliciesLetTheMemberChooseOne() {
        // This member holds several individual policies, so login stops at a list of two to choose
        // from.
        LoginActivity a = login("VRDGPP70C12F205Z", PWD);
        await(() -> a.getSupportFragmentManager().findFragmentByTag(CitrusConstants.LISTA_POLIZZE_IND) != null);
        AlertDialog list = (AlertDialog) ((DialogFragment) a.getSupportFragmentManager()
                .findFragmentByTag(CitrusConstants.LISTA_POLIZZE_IND)).getDialog();
        assertEquals(2, list.getListView().getAdapter().getCount());
        // Picking the second policy (position 1) completes the login with RESULT_OK.
        list.getListView().performItemClick(null, 1, 1);

        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("VERDI", CitrusUserInfo.getInstance().getNominativo().getDenCognome());
    }

    @Test
    public void firstAccessChangesThePassword() {
        String laura = "BNCLRA85M41L736X";
        LoginActivity a = login(laura, PWD);
        // This member has the primo-accesso role: once logged in, a dialog leads to
        // ModificaPasswordActivity.
        await(() -> CitrusUserInfo.getInstance().isLogged());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toChange = shadowOf(a).getNextStartedActivity();
        assertEquals(ModificaPasswordActivity.class.getName(), toChange.getComponent().getClassName());

        ModificaPasswordActivity m = start(ModificaPasswordActivity.class, toChange);
        type(m, R.id.vecchia_password_et, "sbagliata");
        type(m, R.id.nuova_password_et, "Nuova2026");
        type(m, R.id.ripeti_password_et, "Nuova2025");
        m.findViewById(R.id.password_salva_btn).performClick();
        // Differing new passwords are refused on the device with password_diverse; a wrong old
        // password reaches the server, which answers with its own message.
        assertEquals(m.getString(R.string.password_diverse), dialogText());
        type(m, R.id.ripeti_password_et, "Nuova2026");
        m.findViewById(R.id.password_salva_btn).performClick();
        await(() -> dialogText().equals("La password attuale non è corretta"));

        type(m, R.id.vecchia_password_et, PWD);
        m.findViewById(R.id.password_salva_btn).performClick();
        await(() -> dialogText().equals(m.getString(R.string.password_modificata)));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        assertTrue(m.isFinishing());
        // The server stores the new password and drops primo-accesso, and the session's roles no
        // longer hold it either.
        assertEquals("Nuova2026", server.user(laura).get("password"));
        assertFalse(((List<?>) server.user(laura).get("ruoli")).contains("primo-accesso"));
        assertFalse(CitrusUserInfo.getInstance().isUserInRole("primo-accesso"));
    }

    @Test
    public void privacyPasswordRecoveryAndCancel() {
        LoginActivity a = start(LoginActivity.class, null);
        a.findViewById(R.id.login_privacy_btn).performClick();
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The privacy button opens the policy page in a browser through ACTION_VIEW.
        assertEquals("http://www.fund-d.example/privacy.html", browser.getDataString());

        a.findViewById(R.id.pwd_recover_tv).performClick();
        RecuperaPasswordActivity r = start(RecuperaPasswordActivity.class, shadowOf(a).getNextStartedActivity());
        type(r, R.id.recupera_username_et, "XXXXXX00X00X000X");
        r.findViewById(R.id.recupera_btn).performClick();
        await(() -> dialogText().equals("Utente non riconosciuto"));
        type(r, R.id.recupera_username_et, MARIO);
        r.findViewById(R.id.recupera_btn).performClick();
        await(() -> dialogText().equals(r.getString(R.string.recupera_inviata)));
        // Recovery replaces the password on the server and gives the primo-accesso role back, so
        // the next login forces a change.
        assertFalse(PWD.equals(server.user(MARIO).get("password")));
        assertTrue(((List<?>) server.user(MARIO).get("ruoli")).contains("primo-accesso"));

        a.findViewById(R.id.login_cancel_btn).performClick();
        assertTrue(a.isFinishing());
        // Cancel finishes the login with result code 3, distinct from RESULT_OK.
        assertEquals(3, shadowOf(a).getResultCode());
    }

    @Test
    public void splashLogsInWithTheRememberedCredentials() {
        // A lower-case username is stored to show that the remembered login still succeeds with
        // it.
        prefs().edit().putBoolean("connect", true).putString("username", MARIO.toLowerCase())
                .putString("password", PWD).commit();
        BaseSplashActivity s = start(BaseSplashActivity.class, null);
        await(() -> CitrusUserInfo.getInstance().isLogged());
        assertEquals(HomeActivity.class.getName(), next(s));

        // Clearing the session makes isLogged reflect only the second, refused attempt.
        CitrusUserInfo.getInstance().clear();
        prefs().edit().putString("password", "cambiata").commit();
        BaseSplashActivity refused = start(BaseSplashActivity.class, null);
        await(() -> "Login fallita".equals(ShadowToast.getTextOfLatestToast()));
        // Even with a refused automatic login, the splash moves on to HomeActivity, after a toast.
        assertEquals(HomeActivity.class.getName(), next(refused));
        assertFalse(CitrusUserInfo.getInstance().isLogged());
    }
}
