/*
 * Exercises the PIC booking screen in Robolectric against the test server from AppTestBase. A test
 * logs in as a member and builds the activity through the shared controller. It then walks a
 * package flow: pick a package tile, fill the request fragment, choose a facility from a town
 * search, set a date range in the calendar and send. Which tiles show, whether a privacy screen or
 * notice appears and which claim the server stores all depend on the member's server-side data.
 * Some tests edit that data and then log in again.
 */
package it.melvaro.claim.mobile.activity.picPrestazione;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import it.melvaro.android.utils.AppCacheUtils;
import it.melvaro.claim.mobile.AppTestBase;
import it.melvaro.claim.mobile.CameraActivity;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pic.ActivityPicPager;
import it.melvaro.claim.mobile.activity.profilo.ModificaPrivacyActivity;
import it.melvaro.claim.mobile.bean.CitrusPicOnline;
import it.melvaro.claim.mobile.calendar.DialogCalendar;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.fragment.PicWeekendSalute.PicWSBeneficiario;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm;
import it.melvaro.claim.mobile.fragment.picPrestazione.SelezionaDateAppuntamento;

public class PicPrestazioniActivityTest extends AppTestBase {

    /**
     * Member whose server data has every package flag and a family that includes a woman, as
     * tesserePrivacySecondoIlSocio relies on.
     */
    private static final String ROSSI = "RSSMRA80A01H501U";

    /**
     * Holds the last activity built by apri(), so tests can pause and resume it.
     */
    private ActivityController<PicPrestazioniActivity> controller;

    private PicPrestazioniActivity apri(Intent intent) {
        controller = Robolectric.buildActivity(PicPrestazioniActivity.class, intent).setup();
        // Idling runs work posted during setup, such as showing dialogs or starting activities,
        // before any assertion.
        idle();
        return controller.get();
    }

    private PicPrestazioniActivity apri() {
        return apri(new Intent(RuntimeEnvironment.getApplication(), PicPrestazioniActivity.class));
    }

    private void login(String username) {
        // The user-info singleton is cleared so a second login in one test does not keep the
        // previous member's data.
        CitrusUserInfo.getInstance().clear();
        loginAs(username, "Password1");
    }

    private static void visibili(Activity a, boolean visibile, int... ids) {
        for (int id : ids)
            assertEquals(a.getResources().getResourceEntryName(id), visibile, a.findViewById(id).getVisibility() == View.VISIBLE);
    }

    private static String testo(Dialog d) {
        // Reads the text of the alert's android.R.id.message view.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Searches by town in the facility form shown in the activity, then taps the first result. */
    private void scegliStruttura(FragmentActivity a, String localita) {
        ((EditText) a.findViewById(R.id.comune_edit)).setText(localita);
        a.findViewById(R.id.button_cerca).performClick();
        // The result list fragment lista_str appears after the search answers. Its root view is
        // the ListView, and position 0 is clicked with a null view.
        await(() -> a.getSupportFragmentManager().findFragmentByTag("lista_str") != null);
        ListView lista = (ListView) a.getSupportFragmentManager().findFragmentByTag("lista_str").getView();
        lista.performItemClick(null, 0, 0);
        idle();
    }

    /** Picks a December 2026 day in the calendar that the date field opens. */
    private void scegliData(FragmentActivity a, int campo, int giorno) {
        a.findViewById(campo).performClick();
        idle();
        DialogCalendar calendario = (DialogCalendar) a.getSupportFragmentManager().findFragmentByTag("calendarDataOra");
        // onDateSet is called directly with a null picker instead of driving the calendar's
        // widget. Dismissing and idling then let the field update.
        calendario.onDateSet(null, 2026, Calendar.DECEMBER, giorno);
        calendario.dismiss();
        idle();
    }

    /** Fills the dates step (days of December 2026) and sends; returns the text of the outcome dialog. */
    private String invia(FragmentActivity a, int dal, int al) {
        // The form must already be on the dates step inside main_activity_pic.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_activity_pic) instanceof SelezionaDateAppuntamento);
        scegliData(a, R.id.pic_data_dal, dal);
        scegliData(a, R.id.pic_data_al, al);
        // The start field shows the chosen day followed by month 12 and the year.
        assertEquals(dal + "/12/2026", ((TextView) a.findViewById(R.id.pic_data_dal)).getText().toString());
        // The dialog already up is remembered so the await detects the outcome dialog by identity,
        // whatever its text.
        Dialog prima = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.pic_invia).performClick();
        await(() -> ShadowDialog.getLatestDialog() != prima);
        return testo(ShadowDialog.getLatestDialog());
    }

    @Test
    public void visitaConFotoFinoAllaPrenotazione() throws Exception {
        login(ROSSI);
        PicPrestazioniActivity a = apri();
        a.findViewById(R.id.layout_visita).performClick();
        idle();
        EditText prestazione = a.findViewById(R.id.pic_prestazione);
        a.findViewById(R.id.pic_foto).performClick();
        idle();
        // Without a service text, the photo button only sets an error on the field and opens no
        // fotoVisita dialog.
        assertEquals(a.getString(R.string.pic_error_prestazione), prestazione.getError().toString());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("fotoVisita"));
        ((Spinner) a.findViewById(R.id.pic_beneficiario)).setSelection(1);
        prestazione.setText("visita cardiologica");
        a.findViewById(R.id.pic_foto).performClick();
        idle();
        DialogFragment scelta = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("fotoVisita");
        // Cleared so the next started activity read below is the camera, not the privacy screen
        // this member gets on opening.
        shadowOf(a).clearNextStartedActivities();
        ((AlertDialog) scelta.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        Uri foto = AppCacheUtils.saveImageToCache(a);
        try (FileOutputStream out = new FileOutputStream(new File(foto.getPath()))) {
            // The content is three arbitrary bytes; the server later reports one attachment for
            // it.
            out.write(new byte[] {1, 2, 3});
        }
        ArrayList<Uri> foto1 = new ArrayList<>();
        foto1.add(foto);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", foto1));
        // Pausing and resuming mimics coming back from the camera before the flow continues.
        controller.pause().resume();
        idle();
        scegliStruttura(a, "PADOVA");
        a.findViewById(R.id.pic_sms).performClick();

        assertEquals(a.getString(R.string.pic_inviata), invia(a, 20, 23));
        List<Map<String, Object>> pratiche = server.pratiche(ROSSI);
        assertEquals(1, pratiche.size());
        assertEquals("PIC", pratiche.get(0).get("tipo"));
        // The description is the service text, a dash, the facility, then the beneficiary in
        // parentheses.
        assertEquals("visita cardiologica - POLIAMBULATORIO SAN MARCO (ANNA BIANCHI)", pratiche.get(0).get("descrizione"));
        assertEquals(1, pratiche.get(0).get("allegati"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void tesserePrivacySecondoIlSocio() {
        // A man with a wife and every package flag: all the packages. SANIINVENETO: no dentist
        // (FSI4ALL), no hospital notice (ASSIDAI), no second coverage without FROM_FSI.
        login(ROSSI);
        PicPrestazioniActivity a = apri();
        visibili(a, true, R.id.layout_visita, R.id.layout_ricovero, R.id.layout_always, R.id.layout_manager,
                R.id.layout_donna, R.id.layout_vacciniamo);
        visibili(a, false, R.id.layout_dentista, R.id.no_ricoveri, R.id.layout_pp, R.id.seconda_copertura_fsi);
        // Privacy never chosen: the privacy screen is asked for.
        ShadowActivity.IntentForResult privacy = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ModificaPrivacyActivity.class.getName(), privacy.intent.getComponent().getClassName());
        assertEquals(550, privacy.requestCode);
        assertFalse(privacy.intent.getBooleanExtra("modify", true));

        // Without a woman in the family, no donna.
        ((List<?>) ((Map<?, ?>) server.user(ROSSI).get("nominativo")).get("listaFamiliari")).remove(0);
        login(ROSSI);
        visibili(apri(), false, R.id.layout_donna);

        // A woman whose config has no manager nor vaccination; privacy already chosen.
        login("BNCLRA85M41L736X");
        // Starts recorded so far are cleared, so the null check below concerns only this opening.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        a = apri();
        visibili(a, true, R.id.layout_donna, R.id.layout_always);
        visibili(a, false, R.id.layout_manager, R.id.layout_vacciniamo);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void senzaRuoloPicUnAvvisoESenzaPrivacy() {
        ((List<?>) server.user(ROSSI).get("ruoli")).remove("pic");
        login(ROSSI);
        PicPrestazioniActivity a = apri();
        DialogFragment avviso = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("errCon");
        assertEquals(a.getString(R.string.noRuoloUtente), testo(avviso.getDialog()));
        assertNull(shadowOf(a).getNextStartedActivity());
        ((android.support.v7.app.AlertDialog) avviso.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("errCon"));
    }

    @Test
    public void pacchettoDallIntentApreIlModulo() {
        login(ROSSI);
        // An intent from getCallingIntent with DIAGNOSTICA goes straight to that form. The step
        // title is the diagnostics one and the tile layout is absent.
        PicPrestazioniActivity a = apri(PicPrestazioniActivity.getCallingIntent(RuntimeEnvironment.getApplication(), PacchettoVm.Type.DIAGNOSTICA));
        assertEquals(a.getString(R.string.pic_main_diagnostica), ((TextView) a.findViewById(R.id.pic_step1_title)).getText().toString());
        assertNull(a.findViewById(R.id.layout_visita));

        // ALWAYS asks for confirmation first.
        a = apri(PicPrestazioniActivity.getCallingIntent(RuntimeEnvironment.getApplication(), PacchettoVm.Type.ALWAYS));
        // No fragment yet: ALWAYS holds the form back until the confirmation is accepted, which
        // then shows PicWSBeneficiario.
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.main_activity_pic));
        AlertDialog conferma = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.text_pic_page1_pp), testo(conferma));
        conferma.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_activity_pic) instanceof PicWSBeneficiario);
    }

    @Test
    public void daFsiAvvisoUnaVoltaESecondaCopertura() {
        login(ROSSI);
        PicPrestazioniActivity a = apri(new Intent(RuntimeEnvironment.getApplication(), PicPrestazioniActivity.class).putExtra("FROM_FSI", true));
        visibili(a, true, R.id.seconda_copertura_fsi);
        Dialog avviso = ShadowDialog.getLatestDialog();
        // FROM_FSI shows the second-coverage box and a facility notice.
        assertEquals(a.getString(R.string.AVVISO_STRUTTURA_SANPAOLO), testo(avviso));
        // Pausing and resuming does not raise the notice again, since the latest dialog stays the
        // same object.
        controller.pause().resume();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() == avviso);

        ((CheckBox) a.findViewById(R.id.seconda_copertura)).setChecked(true);
        a.findViewById(R.id.layout_visita).performClick();
        idle();
        // The checkbox state travels to the next fragment inside its citrus_pic argument.
        CitrusPicOnline pic = (CitrusPicOnline) a.getSupportFragmentManager().findFragmentById(R.id.main_activity_pic)
                .getArguments().getSerializable("citrus_pic");
        assertTrue(pic.isSecondaCopertura());
    }

    @Test
    public void pacchettoDonnaSoloPerLeDonne() {
        login(ROSSI);
        PicPrestazioniActivity a = apri();
        a.findViewById(R.id.layout_donna).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Spinner beneficiario = a.findViewById(R.id.pic_beneficiario);
        // Only the female family member is offered as beneficiary, so the spinner holds a single
        // entry.
        assertEquals(1, beneficiario.getCount());
        assertEquals("ANNA BIANCHI", beneficiario.getItemAtPosition(0));
        a.findViewById(R.id.pic_prosegui).performClick();
        idle();
        scegliStruttura(a, "PADOVA");

        assertEquals(a.getString(R.string.pic_inviata), invia(a, 20, 23));
        assertEquals(CitrusConstants.DESC_DONNA + " - POLIAMBULATORIO SAN MARCO (ANNA BIANCHI)",
                server.pratiche(ROSSI).get(0).get("descrizione"));
    }

    @Test
    public void odontoiatricheNelPager() {
        login(ROSSI);
        PicPrestazioniActivity a = apri();
        shadowOf(a).clearNextStartedActivities();
        // The dental tile is hidden for this member, so the method is called directly. After
        // confirmation it starts ActivityPicPager with tipo_pic OD.
        a.openOdontoiatriche();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent pager = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityPicPager.class.getName(), pager.getComponent().getClassName());
        assertEquals("OD", pager.getStringExtra("tipo_pic"));

        // The pager is built from that intent and follows the same facility and dates steps.
        ActivityPicPager p = Robolectric.buildActivity(ActivityPicPager.class, pager).setup().get();
        idle();
        p.findViewById(R.id.pic_prosegui).performClick();
        idle();
        scegliStruttura(p, "ABANO");
        assertEquals(p.getString(R.string.pic_inviata), invia(p, 20, 23));
        assertEquals("Cure odontoiatriche - STUDIO DENTISTICO EUGANEO (MARIO ROSSI)", server.pratiche(ROSSI).get(0).get("descrizione"));
    }

    @Test
    public void prenotazioneRifiutataDalServer() {
        // The vaccination flow; the server refuses a range that ends before it starts.
        login(ROSSI);
        PicPrestazioniActivity a = apri();
        a.findViewById(R.id.layout_vacciniamo).performClick();
        idle();
        a.findViewById(R.id.pic_prosegui).performClick();
        idle();
        scegliStruttura(a, "PADOVA");

        // The end day comes before the start day, and the outcome dialog carries the server's
        // message as is. No claim is stored and the activity stays open.
        assertEquals("La data finale precede quella iniziale", invia(a, 23, 20));
        assertTrue(server.pratiche(ROSSI).isEmpty());
        assertFalse(a.isFinishing());
    }
}
