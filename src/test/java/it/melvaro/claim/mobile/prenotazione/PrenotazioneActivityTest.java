/*
 * Drives PrenotazioneActivity, the booking flow, against the server of AppTestBase, whose
 * per-member claim list shows whether a booking was sent. After the first listed facility is
 * picked, the step depends on the package type. DENTISTA asks for a range of days, an approximate
 * time and a note, while LENTI asks for one day and a time. Each test sends an empty form to see
 * the field errors, then fills fields one at a time, and checks that no claim is recorded until
 * every validator passes.
 */
package it.melvaro.claim.mobile.prenotazione;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.llollox.androidprojects.wdatelibrary.WDate;
import com.rengwuxian.materialedittext.MaterialEditText;

import it.melvaro.claim.mobile.AppTestBase;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.PrenotazioneActivity;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.fragment.AppointmentDateTimeFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.DisponibilitaOldVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.widget.MaterialDatePicker;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.widget.MaterialTimePicker;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PrenotazioneActivityTest extends AppTestBase {

    /**
     * Set by apri, which each test calls first.
     */
    private PrenotazioneActivity activity;

    /** Opens the flow, checks how many facilities it lists and picks the first. */
    private void apri(PacchettoVm.Type tipo, int strutture) {
        loginAs("RSRLWX43Y41X667P", "Password1");
        // The package type travels in the calling intent and decides which step follows the
        // facility list.
        activity = Robolectric.buildActivity(PrenotazioneActivity.class,
                PrenotazioneActivity.getCallingIntent(RuntimeEnvironment.getApplication(), tipo)).setup().get();
        ListView lv = activity.findViewById(R.id.prenotazione_strutture_lv);
        // The facility list is filled asynchronously, so the count is read only once an adapter is
        // set.
        await(() -> lv.getAdapter() != null);
        assertEquals(strutture, lv.getAdapter().getCount());
        // Position 0 picks the first facility and moves to the step. Idling attaches the step
        // fragment before the tests look for its fields.
        lv.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void invia() {
        activity.findViewById(R.id.prenotazione_invia_btn).performClick();
        // Idling lets the validators set their errors before they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String errore(int id) {
        CharSequence error = ((MaterialEditText) activity.findViewById(id)).getError();
        // Null when the field has no error, so an optional field can be checked with assertNull.
        return error == null ? null : error.toString();
    }

    private List<Map<String, Object>> pratiche() {
        // The claims the server recorded for the member; an empty list means nothing was sent.
        return server.pratiche("RSRLWX43Y41X667P");
    }

    @Test
    public void availabilityStepShowsTheValidatorErrorsThenSends() {
        // Dentists of the member's networks: the branch outside them is not listed.
        apri(PacchettoVm.Type.DENTISTA, 3);
        invia();
        assertEquals(activity.getString(R.string.prenot_errore_data_inizio), errore(R.id.appointment_start_date));
        assertEquals(activity.getString(R.string.prenot_errore_data_fine), errore(R.id.appointment_end_date));
        assertEquals(activity.getString(R.string.prenot_errore_orario), errore(R.id.appointment_approximate_time));
        // The note is optional, so an empty note raises no error.
        assertNull(errore(R.id.appointment_note));

        WDate giorno = WDate.dayAfterTomorrow();
        MaterialDatePicker fine = activity.findViewById(R.id.appointment_end_date);
        ((MaterialDatePicker) activity.findViewById(R.id.appointment_start_date)).onDateSet(null, giorno.getYear(), giorno.getMonth(), giorno.getDay());
        fine.onDateSet(null, giorno.getYear(), giorno.getMonth(), giorno.getDay());
        ((MaterialTimePicker) activity.findViewById(R.id.appointment_approximate_time)).onTimeSet(null, 9, 30, 0);
        ((EditText) activity.findViewById(R.id.appointment_note)).setText(" mattina ");
        // Start and end on the same day are rejected with the end-date error, and no claim is
        // recorded.
        invia();
        assertEquals(activity.getString(R.string.prenot_errore_data_fine_prima), errore(R.id.appointment_end_date));
        assertTrue(pratiche().isEmpty());

        // Three days after the start, the end now passes.
        WDate dopo = WDate.dayAfterTomorrow().addDays(3);
        fine.onDateSet(null, dopo.getYear(), dopo.getMonth(), dopo.getDay());
        invia();
        // Sending is asynchronous, so the test waits until the server holds a claim.
        await(() -> !pratiche().isEmpty());
        DisponibilitaOldVm disponibilita = activity.getPrenotazione().getAppuntamento().getAvailabilityOld();
        assertEquals(giorno.getDate(), disponibilita.getStartDate());
        assertEquals(dopo.getDate(), disponibilita.getEndDate());
        // The note was typed as " mattina " and is stored trimmed.
        assertEquals("mattina", disponibilita.getNote());
        assertEquals("STUDIO DENTISTICO BIANCHI", activity.getPrenotazione().getStruttura().getDenominazione());
    }

    @Test
    public void dateTimeStepNeedsADayAndATimeThenSends() {
        // Opticians whose agreement covers today.
        apri(PacchettoVm.Type.LENTI, 1);
        invia();
        // The first send is checked only for the missing-day error.
        assertEquals(activity.getString(R.string.prenot_errore_data), errore(R.id.appointment_date));

        // The step fragment is found by its "step" tag so its picker callbacks can be called
        // directly.
        AppointmentDateTimeFragment step = (AppointmentDateTimeFragment) activity.getSupportFragmentManager().findFragmentByTag("step");
        WDate giorno = WDate.dayAfterTomorrow();
        step.onDateSet(null, giorno.getYear(), giorno.getMonth(), giorno.getDay());
        invia();
        // With the day set, the missing time is now the error, and still nothing is sent.
        assertEquals(activity.getString(R.string.prenot_errore_ora), errore(R.id.appointment_time));
        assertTrue(pratiche().isEmpty());

        step.onTimeSet(null, 10, 15, 0);
        invia();
        await(() -> !pratiche().isEmpty());
        // The booked moment is the chosen day with the time merged in. giorno was at midnight, so
        // setting hours and minutes gives exactly 10:15.
        assertEquals(giorno.setHours(10).setMinutes(15).getDate(), activity.getPrenotazione().getAppuntamento().getDate());
        assertEquals("Prenotazione online", pratiche().get(0).get("descrizione"));
    }
}
