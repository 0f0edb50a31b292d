/*
 * Converts a facility search hit that carries a service into a StrutturaVm, for use as an RxJava
 * map function.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;
import it.melvaro.hck.intf.solr.bean.SedePrestazioneSolr;

import rx.functions.Func1;

public class StrutturaPrestazioneVmMapper implements Func1<SedePrestazioneSolr, StrutturaVm> {

    @Override
    public StrutturaVm call(SedePrestazioneSolr sede) {
        // Fields pass straight through in constructor order. A null sede throws
        // NullPointerException here.
        return new StrutturaVm(sede.codiceStruttura, sede.codiceSede, sede.denominazione, sede.indirizzo,
                sede.localita, sede.denominazionePrestazione);
    }
}
