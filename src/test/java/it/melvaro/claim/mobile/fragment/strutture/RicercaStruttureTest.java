/*
 * Exercises the facility search form end to end. Facilities can be looked up by province and type,
 * by name or town, near the member's residence, or near the device's position. The results can
 * open the detail menu, return a facility to the caller, or pass it to the booking dates. The
 * device geocoder is replaced by a shadow that returns whatever addresses a test puts in a static
 * list. Results come from the test server, and the tests wait on the fragments tagged lista_str,
 * errCon, errGeo and select. Stopping the server turns the same searches into the no_signal error.
 */
package it.melvaro.claim.mobile.fragment.strutture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import it.melvaro.android.utils.CacheMap;
import it.melvaro.citrus_saniinveneto.HomeActivity;
import it.melvaro.claim.mobile.AppTestBase;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.RicercaStruttureActivity;
import it.melvaro.claim.mobile.activity.picPrestazione.PicPrestazioniActivity;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.fragment.MenuDetailBallonFragment;
import it.melvaro.claim.mobile.fragment.picPrestazione.SelezionaDateAppuntamento;
import it.melvaro.claim.mobile.prenotazione.model.response.medico.MedicoBean;

/**
 * Registers the geocoder shadow for every test in this class.
 */
@Config(shadows = RicercaStruttureTest.Geocodifica.class)
public class RicercaStruttureTest extends AppTestBase {

    /** The device's geocoder answers with the addresses a test gives it (never the web service). */
    @Implements(Geocoder.class)
    public static class Geocodifica {
        /**
         * The list is static, so a value set by one test stays for the next test unless it is
         * assigned again; the tests that geocode set it before searching.
         */
        static List<Address> indirizzi = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocationName(String nome, int max) {
            // The name and the max argument are ignored, so any address lookup gets the same
            // answer.
            return indirizzi;
        }
    }

    private static final String UTENTE = "RSSMRA80A01H501U";

    /**
     * The facilities the server lists near Padova, in the order the list shows them.
     */
    private static final List<String> VICINO_PADOVA =
            Arrays.asList("POLIAMBULATORIO SAN MARCO", "STUDIO DENTISTICO EUGANEO", "OTTICA DEL SANTO");

    private FragmentActivity activity;
    /**
     * The controller is kept so tests can recreate or destroy the activity after it has been set
     * up.
     */
    private ActivityController<RicercaStruttureActivity> controller;

    private void apri(Intent intent) {
        controller = Robolectric.buildActivity(RicercaStruttureActivity.class, intent).setup();
        activity = controller.get();
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Clicks search and waits for the list; returns the names listed. */
    private List<String> cercaLista() {
        click(R.id.button_cerca);
        await(() -> fragment("lista_str") != null);
        // The list fragment's root view is the ListView itself, and each of its items is a
        // CitrusStrutturaSanitaria.
        ListView lista = (ListView) fragment("lista_str").getView();
        List<String> nomi = new ArrayList<>();
        for (int i = 0; i < lista.getCount(); i++)
            nomi.add(((CitrusStrutturaSanitaria) lista.getItemAtPosition(i)).getDenRagioneSociale());
        return nomi;
    }

    /** Clicks search and waits for the error or warning dialog; returns its text. */
    private String cercaAvviso(String chiave) {
        click(R.id.button_cerca);
        await(() -> fragment("errCon") != null);
        String testo = fragment("errCon").getArguments().getString(chiave);
        ((DialogFragment) fragment("errCon")).dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();
        return testo;
    }

    private void scegliLaPrima() {
        ListView lista = (ListView) fragment("lista_str").getView();
        // Clicks the first row (position 0, id 0), which must already be laid out as child 0.
        lista.performItemClick(lista.getChildAt(0), 0, 0);
    }

    private void tornaAlModulo() {
        // Popping immediately brings the form's views back before the test clicks them again.
        activity.getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * These coordinates match those of the facilities the server places near Padova.
     */
    private static Address padova() {
        Address a = new Address(Locale.ITALY);
        a.setLatitude(45.4064);
        a.setLongitude(11.8768);
        return a;
    }

    @Test
    public void provinciaETipoMostranoSoloLeStruttureAdatteEApronoIlMenu() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.menu_ricerca_strutture).performClick();
        // The search is opened with the intent the home menu actually started, so any extras the
        // home screen adds are included.
        apri(shadowOf(home).getNextStartedActivity());
        ((Spinner) activity.findViewById(R.id.provincia_spinner)).setSelection(2); // PADOVA
        click(R.id.visita);

        // Province index 2 together with the "visita" type leaves only one of the three
        // facilities.
        assertEquals(Arrays.asList("POLIAMBULATORIO SAN MARCO"), cercaLista());

        tornaAlModulo();
        click(R.id.visita); // tapped again: no type, so no filter
        assertEquals(VICINO_PADOVA, cercaLista());

        scegliLaPrima();
        await(() -> fragment("select") != null);
        // Choosing a facility in a plain search opens the wheel menu under the tag "select".
        assertTrue(fragment("select") instanceof MenuDetailBallonFragment);
    }

    @Test
    public void senzaCriterioOSenzaCentroChiedeUnCriterio() {
        apri(new Intent());
        click(R.id.button_cerca);
        assertEquals(activity.getString(R.string.mess_criterio_ricerca),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        click(R.id.radio_1km); // a radius, but no position, province or town
        click(R.id.button_cerca);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(activity.getString(R.string.mess_criterio_ricerca),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, fragment("lista_str"));
    }

    @Test
    public void nessunaStrutturaOServerSpento() {
        apri(new Intent());
        // recreate() acts like a rotation, and the count of 1 shows that the form fragment is not
        // added a second time.
        activity = controller.recreate().get(); // turned: still one search form
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        ((EditText) activity.findViewById(R.id.struttura_edit)).setText("inesistente");
        // A search with no match yields a dialog whose text is under "warning", while a failed
        // connection puts its text under "error".
        assertEquals(activity.getString(R.string.no_structures), cercaAvviso("warning"));

        server.stop();
        assertEquals(activity.getString(R.string.no_signal), cercaAvviso("error"));
    }

    @Test
    public void ricercaVicinoAllaResidenza() {
        // A logged-in member is needed because the residence comes from the member's profile.
        loginAs(UTENTE, "Password1");
        apri(new Intent());
        click(R.id.radio_posRecapito);
        click(R.id.radio_1km);
        Geocodifica.indirizzi = Arrays.asList(padova());

        // No profile in the cache: it is loaded from the server first.
        assertEquals(VICINO_PADOVA, cercaLista());

        tornaAlModulo();
        CitrusNominativo profilo = CitrusUserInfo.getInstance().getNominativo();
        profilo.setDataCache(new Date());
        // Cached with today's date, the profile is taken from the cache, and the second search
        // must give the same list without reloading it.
        CacheMap.getInstance(activity).addElement("PROFILO_CACHE", profilo);
        assertEquals(VICINO_PADOVA, cercaLista());

        tornaAlModulo();
        // When the geocoder finds no address for the residence, the search ends in the
        // no_indirizzo warning.
        Geocodifica.indirizzi = new ArrayList<>();
        assertEquals(activity.getString(R.string.no_indirizzo), cercaAvviso("warning"));

        // With a cache date at the epoch the profile counts as stale, so the search reloads it;
        // with the server stopped, that reload produces no_signal.
        profilo.setDataCache(new Date(0)); // too old: loaded again, but the server is down
        server.stop();
        assertEquals(activity.getString(R.string.no_signal), cercaAvviso("error"));
    }

    @Test
    public void ricercaVicinoAllaPosizioneAttuale() {
        apri(new Intent());
        // Both location permissions are granted so that the activity can read the network
        // provider's last known location.
        shadowOf(activity).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location qui = new Location(LocationManager.NETWORK_PROVIDER);
        qui.setLatitude(45.4064);
        qui.setLongitude(11.8768);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, qui);

        click(R.id.radio_posAttuale);
        click(R.id.radio_1km);
        // The dentist type narrows the three nearby facilities to one.
        click(R.id.dentista);
        assertEquals(Arrays.asList("STUDIO DENTISTICO EUGANEO"), cercaLista());

        tornaAlModulo();
        // With no last known location, the search shows the errGeo dialog instead of a list.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        click(R.id.button_cerca);
        await(() -> fragment("errGeo") != null);
        assertEquals(null, fragment("lista_str"));
        controller.destroy();
        // Destroying the activity must leave no location listener registered with the
        // LocationManager.
        assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
    }

    @Test
    public void perLaPicRestituisceLaStrutturaScelta() {
        // With ADD_TO_PIC, choosing a facility finishes the activity with RESULT_OK and the
        // facility under RICERCA_STRUTTURA_KEY, instead of opening the menu.
        apri(new Intent().putExtra(RicercaStruttureActivity.ADD_TO_PIC, true));
        ((EditText) activity.findViewById(R.id.comune_edit)).setText("treviso");
        cercaLista();

        scegliLaPrima();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CitrusStrutturaSanitaria scelta = (CitrusStrutturaSanitaria)
                shadowOf(activity).getResultIntent().getSerializableExtra("RICERCA_STRUTTURA_KEY");
        assertEquals("DENTAL CLINIC TREVISO", scelta.getDenRagioneSociale());
    }

    @Test
    public void nellaPrenotazioneLaStrutturaPassaAlleDate() {
        loginAs(UTENTE, "Password1");
        activity = Robolectric.buildActivity(PicPrestazioniActivity.class).setup().get();
        Bundle args = new Bundle();
        // These arguments put the search fragment in booking mode for a service, inside
        // PicPrestazioniActivity instead of its own activity.
        args.putBoolean("add_to_pic_prestazione", true);
        args.putString("prestazione", "visita cardio");
        args.putSerializable("citrus_pic", new CitrusPicOnlinePrestazione());
        RicercaStruttureFragment ricerca = new RicercaStruttureFragment();
        ricerca.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_activity_pic, ricerca).commitNow();
        click(R.id.radio_posRecapito); // the residence, from the profile loaded first
        click(R.id.radio_1km);
        Geocodifica.indirizzi = Arrays.asList(padova());

        // Only the facility that offers the requested service is listed, even though three lie
        // within the radius.
        assertEquals(Arrays.asList("POLIAMBULATORIO SAN MARCO"), cercaLista()); // the one giving the service
        scegliLaPrima();
        // Choosing the facility replaces the search with the date selection, which shows the
        // facility's name.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_pic) instanceof SelezionaDateAppuntamento);
        assertEquals("POLIAMBULATORIO SAN MARCO", ((TextView) activity.findViewById(R.id.pic_struttura)).getText().toString());
    }

    @Test
    public void ricercaMedici() {
        loginAs(UTENTE, "Password1");
        apri(new Intent());
        click(R.id.button_medici);
        // The doctor search screen arrives through a fragment transaction, and its specialization
        // list is loaded asynchronously, hence the wait.
        activity.getSupportFragmentManager().executePendingTransactions();
        Spinner specializzazioni = (Spinner) activity.findViewById(R.id.medici_specializzazione);
        await(() -> specializzazioni.getCount() > 0);
        assertEquals("ORTOPEDIA", specializzazioni.getItemAtPosition(3));
        specializzazioni.setSelection(3);
        ((EditText) activity.findViewById(R.id.medici_cognome)).setText("bianchi");

        // Specialization and surname together leave a single doctor.
        click(R.id.medici_cerca);
        ListView lista = (ListView) activity.findViewById(R.id.medici_lista);
        await(() -> lista.getAdapter() != null);
        assertEquals(1, lista.getCount());
        assertEquals("MARTA", ((MedicoBean) lista.getItemAtPosition(0)).getDenNome());
    }
}
