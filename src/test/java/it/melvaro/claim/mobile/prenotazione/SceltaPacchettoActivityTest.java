/*
 * Checks the package choice screen for a member whose configuration enables some packages and not
 * others. The RecyclerView is laid out by hand so every card has a view holder. The card names are
 * read in order, and two cards are clicked: a booking package opens PrenotazioneActivity with its
 * type under "tipo", while diagnostics opens PicPrestazioniActivity with its type under "PC".
 */
package it.melvaro.claim.mobile.prenotazione;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import it.melvaro.claim.mobile.AppTestBase;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.picPrestazione.PicPrestazioniActivity;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.PrenotazioneActivity;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltapacchetto.SceltaPacchettoActivity;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SceltaPacchettoActivityTest extends AppTestBase {

    @Test
    public void cardsFollowTheConfigAndOpenTheirFlow() {
        // Always and dentist on, lenses off.
        loginAs("BNSHGM88U54T268N", "Password1");
        SceltaPacchettoActivity activity = Robolectric.setupActivity(SceltaPacchettoActivity.class);
        RecyclerView rv = activity.findViewById(R.id.prenot_scelta_pacchetto_rv);
        // findViewHolderForAdapterPosition gives null for a position with no laid-out holder.
        // Measuring and laying out on a 1000 by 5000 area, tall enough for all five cards, makes
        // every position available.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        List<String> nomi = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            nomi.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.prenot_scelta_pacchetto_item_nome_tv)).getText().toString());
        }
        assertEquals(Arrays.asList("Visita Specialistica", "Diagnostica", "Ricovero", "Pacchetto Prevenzione", "Cure Odontoiatriche"), nomi);

        // Position 4 is the dentist card, last in the list.
        rv.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrenotazioneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PacchettoVm.Type.DENTISTA, intent.getSerializableExtra("tipo"));

        // Position 1, diagnostics, goes to another activity and puts its type under another extra
        // key.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicPrestazioniActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PacchettoVm.Type.DIAGNOSTICA, intent.getSerializableExtra("PC"));
    }
}
