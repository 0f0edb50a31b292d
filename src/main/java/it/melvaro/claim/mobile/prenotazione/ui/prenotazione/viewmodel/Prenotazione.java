/*
 * Holds the booking under construction. The package kind is fixed when the booking is created. The
 * facility is filled in later through the setter and stays null until then. The appointment object
 * exists from the start and is changed through its own methods rather than replaced.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.AppuntamentoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;

/**
 * The booking being built, step by step.
 */
public class Prenotazione {

    private final PacchettoVm.Type tipo;
    private StrutturaVm struttura;
    /**
     * Created together with the booking and never reassigned, so a reference taken from
     * getAppuntamento stays valid for the booking's whole life.
     */
    private final AppuntamentoVm appuntamento = new AppuntamentoVm();

    public Prenotazione(PacchettoVm.Type tipo) {
        this.tipo = tipo;
    }

    public PacchettoVm.Type getTipo() {
        return tipo;
    }

    public StrutturaVm getStruttura() {
        return struttura;
    }

    public void setStruttura(StrutturaVm struttura) {
        this.struttura = struttura;
    }

    public AppuntamentoVm getAppuntamento() {
        return appuntamento;
    }
}
