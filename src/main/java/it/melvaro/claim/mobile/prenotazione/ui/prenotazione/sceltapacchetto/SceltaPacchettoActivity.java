/*
 * Lists the packages the member can book and routes a tap on a card. onCreate binds a RecyclerView
 * to the pacchetti list and asks for login, since the cards depend on the member's configuration.
 * startInitialization loads the packages through SceltaPacchettoUseCase and refills that same list
 * in place before notifying the adapter. A tap reads the card's package type to pick the screen to
 * open, passing the type along.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltapacchetto;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.activity.picPrestazione.PicPrestazioniActivity;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.PrenotazioneActivity;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter.PacchettoSelezionabileAdapter;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoSelezionabileVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm;
import it.melvaro.claim.mobile.prenotazione.usecases.SceltaPacchettoUseCase;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages the member can book, one card each. Dentist and lenses open the step flow, the
 * others the PIC booking page on their form.
 */
public class SceltaPacchettoActivity extends BaseActivity implements PacchettoSelezionabileAdapter.OnCardClickListener {

    /**
     * The adapter is built on this list, so it is refilled in place rather than reassigned.
     */
    private final List<PacchettoSelezionabileVm> pacchetti = new ArrayList<>();
    private PacchettoSelezionabileAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prenot_scelta_pacchetto_activity);
        setTitle(R.string.prenot_scelta_pacchetto_titolo);
        RecyclerView recyclerView = findViewById(R.id.prenot_scelta_pacchetto_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PacchettoSelezionabileAdapter(pacchetti);
        adapter.setOnCardClickListener(this);
        recyclerView.setAdapter(adapter);
        // The cards depend on the member's configuration, known once logged in.
        login(this);
    }

    @Override
    protected void startInitialization(Context context) {
        // Each load replaces the cards: the old ones are cleared before the new ones are added, so
        // running again does not duplicate them.
        addSubscription(new SceltaPacchettoUseCase().getPacchettoPrestazione(this).subscribe(list -> {
            pacchetti.clear();
            pacchetti.addAll(list);
            adapter.notifyDataSetChanged();
        }));
    }

    @Override
    public void onCardClick(int position) {
        // The cast requires every card in the list to be a PacchettoVm.
        PacchettoVm.Type type = ((PacchettoVm) pacchetti.get(position)).getType();
        // Only these two types open the step flow; every other type opens the PIC booking page for
        // that type.
        if (type == PacchettoVm.Type.DENTISTA || type == PacchettoVm.Type.LENTI) {
            startActivity(PrenotazioneActivity.getCallingIntent(this, type));
        } else {
            startActivity(PicPrestazioniActivity.getCallingIntent(this, type));
        }
    }
}
