package it.melvaro.claim.mobile.fragment.strutture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import it.melvaro.claim.mobile.AppTestBase;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.RicercaStruttureActivity;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.fragment.MenuDetailBallonFragment;

public class RicercaStruttureTest extends AppTestBase {

    private RicercaStruttureActivity activity;

    private void apri(Intent intent) {
        activity = Robolectric.buildActivity(RicercaStruttureActivity.class, intent).setup().get();
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Clicks search and waits for the list; returns the names listed. */
    private List<String> cercaLista() {
        activity.findViewById(R.id.button_cerca).performClick();
        await(() -> fragment("lista_str") != null);
        ListView lista = (ListView) fragment("lista_str").getView();
        List<String> nomi = new ArrayList<>();
        for (int i = 0; i < lista.getCount(); i++)
            nomi.add(((CitrusStrutturaSanitaria) lista.getItemAtPosition(i)).getDenRagioneSociale());
        return nomi;
    }

    @Test
    public void provinciaETipoMostranoSoloLeStruttureAdatteEApronoIlMenu() {
        apri(new Intent());
        ((Spinner) activity.findViewById(R.id.provincia_spinner)).setSelection(2); // PADOVA
        activity.findViewById(R.id.visita).performClick();

        List<String> nomi = cercaLista();
        assertEquals(1, nomi.size());
        assertEquals("POLIAMBULATORIO SAN MARCO", nomi.get(0));

        ListView lista = (ListView) fragment("lista_str").getView();
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        await(() -> fragment("select") != null);
        assertTrue(fragment("select") instanceof MenuDetailBallonFragment);
    }
}
