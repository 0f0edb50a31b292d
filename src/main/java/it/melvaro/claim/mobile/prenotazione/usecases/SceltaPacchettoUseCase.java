/*
 * Builds the list of service packages the user can pick, in a fixed order, and emits it as a
 * single Observable item. Visits and diagnostics are always included. Hospital stays depend on a
 * boolean resource, while the Always, dentist and lenses entries depend on flags in the Citrus
 * configuration held by the CitrusUserInfo singleton. Each entry gets a title and balloon text
 * from string resources, the same "codice" value, a false flag and an icon.
 */
package it.melvaro.claim.mobile.prenotazione.usecases;

import android.content.Context;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoSelezionabileVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class SceltaPacchettoUseCase {

    /**
     * Context is needed only to read the string and boolean resources.
     */
    public Observable<List<PacchettoSelezionabileVm>> getPacchettoPrestazione(Context context){
        List<PacchettoSelezionabileVm> pacchetti = new ArrayList<>();
        pacchetti.add(new PacchettoVm(
                context.getResources().getString(R.string.pic_main_visita),
                context.getResources().getString(R.string.main_pic_baloon_visita_rbm),
                "codice",
                PacchettoVm.Type.VISITA,
                false,
                R.drawable.ico_ricerca_visite));
        pacchetti.add(new PacchettoVm(
                context.getResources().getString(R.string.pic_main_diagnostica),
                context.getResources().getString(R.string.main_pic_baloon_diagnostica_rbm),
                "codice",
                PacchettoVm.Type.DIAGNOSTICA,
                false,
                R.drawable.ico_ricerca_analisi));
        boolean showRicovero = context.getResources().getBoolean(R.bool.funzione_ricoveri);
        // The hospital entry uses ico_weekend, the same icon as the Always entry.
        if (showRicovero)
            pacchetti.add(new PacchettoVm(
                    context.getResources().getString(R.string.pic_main_ricovero),
                    context.getResources().getString(R.string.main_pic_baloon_ricovero_rbm),
                    "codice",
                    PacchettoVm.Type.RICOVERO,
                    false,
                    R.drawable.ico_weekend));

        //Aggiungo always se abilitato lato citrus
        if (CitrusUserInfo.getInstance().getCitrusConfig()!=null &&  CitrusUserInfo.getInstance().getCitrusConfig().pic.isFgAlwaysSalute())
            pacchetti.add(new PacchettoVm(
                    context.getResources().getString(R.string.pic_main_alwayssalute),
                    context.getResources().getString(R.string.main_pic_baloon_alwaysalute),
                    "codice",
                    PacchettoVm.Type.ALWAYS,
                    false,
                    R.drawable.ico_weekend));

        // Here the configuration is not checked for null. If getCitrusConfig() or its pic is null,
        // the NullPointerException is caught, so neither the dentist entry nor the lenses entry is
        // added, while entries added earlier stay in the list.
        try {
            //Aggiungo Dentista
            if
                    (CitrusUserInfo.getInstance().getCitrusConfig().pic.isFgOdontoiatrica())
                pacchetti.add(new PacchettoVm(
                        context.getResources().getString(R.string.pic_main_dentista),
                        context.getResources().getString(R.string.main_pic_baloon_dentista),
                        "codice",
                        PacchettoVm.Type.DENTISTA,
                        false,
                        R.drawable.ico_ricerca_dentista));
            //Aggiungo lenti se abilitato lato citrus
            if (CitrusUserInfo.getInstance().getCitrusConfig().pic.isFgLenti())
                pacchetti.add(new PacchettoVm(
                        context.getResources().getString(R.string.pic_main_lenti),
                        context.getResources().getString(R.string.main_pic_baloon_lenti),
                        "codice",
                        PacchettoVm.Type.LENTI,
                        false,
                        R.drawable.ico_ricerca_ottico));

        }catch (NullPointerException e){ };

        // The list is built eagerly when this method runs, not on subscription. just emits that
        // same list once and then completes.
        return Observable.just(pacchetti);
    }

}
