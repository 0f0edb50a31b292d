/*
 * Converts a plain facility search hit into a StrutturaVm, for use in an RxJava map.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;
import it.melvaro.hck.intf.solr.bean.SedeSolr;

import rx.functions.Func1;

public class StrutturaVmMapper implements Func1<SedeSolr, StrutturaVm> {

    @Override
    public StrutturaVm call(SedeSolr sede) {
        // SedeSolr has no service name, so the sixth argument is null, unlike in
        // StrutturaPrestazioneVmMapper.
        return new StrutturaVm(sede.codiceStruttura, sede.codiceSede, sede.denominazione, sede.indirizzo,
                sede.localita, null);
    }
}
