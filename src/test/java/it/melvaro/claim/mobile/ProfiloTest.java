/*
 * Robolectric tests of the profile screen and of the privacy consent screen it opens, run against
 * the server from AppTestBase. Both users exist on the server. ROSSI has no privacy choice
 * recorded, so opening the profile starts the privacy prompt; BIANCO has a recorded consent and
 * gets no prompt. Tests drive the screens by clicks and use await for server round trips. Outcomes
 * are checked in three places: views and dialogs, the session's nominativo, and the user record
 * kept by the server.
 */
package it.melvaro.claim.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import it.melvaro.claim.mobile.activity.DocumentActivity;
import it.melvaro.claim.mobile.activity.profilo.ModificaPrivacyActivity;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.stub.server.Reply;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ProfiloTest extends AppTestBase {

    /**
     * Usernames of the two server users. Every test logs in with Password1.
     */
    private static final String ROSSI = "RSSMRA80A01H501U";
    private static final String BIANCO = "BNCLRA85M41L736X";

    /**
     * Logs in, builds the profile and waits until either the profile fragment is added or a
     * MaterialDialog shows; the dialog is the warning path. The controller is returned so tests
     * can pause, resume or recreate the screen.
     */
    private ActivityController<ProfiloActivity> openProfilo(String username) {
        loginAs(username, "Password1");
        ActivityController<ProfiloActivity> c = Robolectric.buildActivity(ProfiloActivity.class).setup();
        await(() -> c.get().getSupportFragmentManager().findFragmentByTag("profilo_fragment") != null
                || ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        return c;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The privacy screen the profile opened (the prompt or the modify button), started for real. */
    private static ModificaPrivacyActivity privacyFrom(Activity a) {
        // Takes, and so consumes, the intent the profile started. The privacy screen is built from
        // that same intent, so whatever the intent carries reaches it.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ModificaPrivacyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ModificaPrivacyActivity.class, intent).setup().get();
    }

    private static String errorShown(FragmentActivity a) {
        // Returns null while no dialog with this tag is added, which lets await poll until one
        // appears.
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("errorAnagrafica");
        return d == null ? null : ((TextView) d.getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private Object serverPrivacy(String username) {
        // Reads the value stored by the server, not the app's copy, so a choice kept only on the
        // device is caught.
        return ((Map<String, Object>) server.user(username).get("nominativo")).get("tipoPrivacy");
    }

    @Test
    public void profileShowsTheMember() {
        ProfiloActivity a = openProfilo(ROSSI).get();
        assertEquals("MARIO ROSSI", text(a, R.id.profilo_nome));
        assertTrue(text(a, R.id.profilo_familiari).contains("ANNA BIANCHI"));
        assertTrue(text(a, R.id.profilo_recapiti).contains("PADOVA"));
    }

    @Test
    public void privacyChoiceIsSaved() {
        ModificaPrivacyActivity p = privacyFrom(openProfilo(ROSSI).get());
        p.findViewById(R.id.acconsentitaButton).performClick();
        p.findViewById(R.id.proseguiBtn).performClick();
        // Saving is a server round trip, so the test waits for the screen to finish before
        // checking.
        await(p::isFinishing);
        assertEquals("S", serverPrivacy(ROSSI));
        // The same value must also reach the session's nominativo.
        assertEquals("S", CitrusUserInfo.getInstance().getNominativo().getTipoPrivacy());
    }

    @Test
    public void noChoiceAndServerErrorKeepTheScreen() {
        ModificaPrivacyActivity p = privacyFrom(openProfilo(ROSSI).get());
        p.findViewById(R.id.proseguiBtn).performClick();
        await(() -> p.getString(R.string.error_selezione).equals(errorShown(p)));
        ((DialogFragment) p.getSupportFragmentManager().findFragmentByTag("errorAnagrafica")).dismiss();
        // The earlier error dialog was dismissed, so the next await matches a newly shown error
        // rather than the old one.
        p.findViewById(R.id.acconsentitaButton).performClick();
        p.findViewById(R.id.acconsentitaButton).performClick(); // unchecked again: no choice
        p.findViewById(R.id.proseguiBtn).performClick();
        await(() -> p.getString(R.string.error_selezione).equals(errorShown(p)));

        // From here on, saving privacy answers 500 with an error body, and the screen must show
        // the server's own message.
        server.post("user/nominativo/privacy", req -> Reply.status(500, Reply.error("Servizio non disponibile")));
        ((DialogFragment) p.getSupportFragmentManager().findFragmentByTag("errorAnagrafica")).dismiss();
        p.findViewById(R.id.negataButton).performClick();
        p.findViewById(R.id.proseguiBtn).performClick();
        await(() -> "Servizio non disponibile".equals(errorShown(p)));
        // On failure the screen stays open and the server still holds no choice.
        assertFalse(p.isFinishing());
        assertNull(serverPrivacy(ROSSI));
    }

    @Test
    public void postponingStopsThePromptUntilNextLogin() {
        ModificaPrivacyActivity p = privacyFrom(openProfilo(ROSSI).get());
        // Postponing is local: the screen closes at once, with no wait, and only the session's
        // flag changes.
        p.findViewById(R.id.nonOraBtn).performClick();
        assertTrue(p.isFinishing());
        assertEquals("true", CitrusUserInfo.getInstance().getNominativo().getPosticipaPrivacy());
        assertNull(serverPrivacy(ROSSI));
        // With the postpone flag set, a new profile screen starts nothing.
        ProfiloActivity again = Robolectric.buildActivity(ProfiloActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void modifyModeChangesARecordedChoice() {
        ActivityController<ProfiloActivity> c = openProfilo(BIANCO);
        // A choice is recorded: no prompt.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        // The label reflects the choice already recorded on the server.
        assertEquals("Acconsentito", text(c.get(), R.id.profilo_privacy));

        c.get().findViewById(R.id.profilo_modifica_privacy).performClick();
        ModificaPrivacyActivity cancelled = privacyFrom(c.get());
        cancelled.findViewById(R.id.negataButton).performClick();
        // Picking denial and then cancelling must neither save it nor set the postpone flag, which
        // the checks below confirm.
        cancelled.findViewById(R.id.nonOraBtn).performClick();
        // Pause and resume give the profile its chance to refresh the label.
        c.pause().resume();
        assertEquals("Acconsentito", text(c.get(), R.id.profilo_privacy));
        assertNull(CitrusUserInfo.getInstance().getNominativo().getPosticipaPrivacy());

        c.get().findViewById(R.id.profilo_modifica_privacy).performClick();
        ModificaPrivacyActivity p = privacyFrom(c.get());
        // In modify mode the postpone button reads Annulla and the current consent is already
        // checked.
        assertEquals("Annulla", text(p, R.id.nonOraBtn));
        assertTrue(((android.widget.CheckBox) p.findViewById(R.id.acconsentitaButton)).isChecked());
        p.findViewById(R.id.negataButton).performClick();
        p.findViewById(R.id.proseguiBtn).performClick();
        await(p::isFinishing);
        assertEquals("N", serverPrivacy(BIANCO));
        c.pause().resume();
        assertEquals("Negato", text(c.get(), R.id.profilo_privacy));
    }

    @Test
    public void missingNominativoOrServerDownWarnsAndCloses() {
        // With no nominativo on the server, the profile shows a MaterialDialog, and its positive
        // button closes the screen.
        server.user(BIANCO).remove("nominativo");
        ProfiloActivity a = openProfilo(BIANCO).get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(a.isFinishing());

        // With the server down, the next profile must show the no-signal message in a dialog other
        // than the loader.
        server.stop();
        ProfiloActivity b = Robolectric.buildActivity(ProfiloActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof LoaderDialog));
        assertEquals(b.getString(R.string.no_signal), ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        // The loader opened for this screen must not be left showing behind the error.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoaderDialog && d.isShowing() && d.getOwnerActivity() == b));
    }

    @Test
    public void profileArrivingWhileStoppedOrAfterARotationShowsOnce() {
        loginAs(ROSSI, "Password1");
        CountDownLatch answer = new CountDownLatch(1);
        // The handler blocks the server's thread on the latch, so the test decides the moment the
        // response is sent.
        server.get("user/nominativo", req -> {
            answer.await();
            return req.user().get("nominativo");
        });
        ActivityController<ProfiloActivity> c = Robolectric.buildActivity(ProfiloActivity.class).setup();
        // The response is released after onSaveInstanceState and onStop. A plain fragment commit
        // at that point throws IllegalStateException, so the await checks that the fragment still
        // arrives.
        c.pause().saveInstanceState(new Bundle()).stop();
        answer.countDown();
        await(() -> c.get().getSupportFragmentManager().findFragmentByTag("profilo_fragment") != null);

        c.start().resume();
        c.recreate(); // loads again
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoaderDialog && d.isShowing()));
        // After the reload the manager must hold a single fragment, not a second profile fragment.
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void privacyDocumentOpensInAViewer() {
        ModificaPrivacyActivity p = privacyFrom(openProfilo(ROSSI).get());
        // Calls the screen's handler directly, with a null argument, instead of through a click.
        p.privacy(null);
        Intent doc = shadowOf(p).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), doc.getComponent().getClassName());
        // DocumentActivity is started for real to see what it forwards.
        DocumentActivity d = Robolectric.buildActivity(DocumentActivity.class, doc).setup().get();
        Intent view = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The document is handed to an external PDF viewer, and the forwarding screen finishes
        // itself.
        assertTrue(view.getData().toString().endsWith("informativa_privacy.pdf"));
        assertTrue(d.isFinishing());
    }
}
