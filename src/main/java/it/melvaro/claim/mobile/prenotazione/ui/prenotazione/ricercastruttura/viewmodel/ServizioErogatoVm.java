package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel;

import it.melvaro.hck.intf.enumeration.ServizioErogatoEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * A service a facility search asks for.
 */
public class ServizioErogatoVm {

    private final ServizioErogatoEnum servizio;

    public ServizioErogatoVm(ServizioErogatoEnum servizio) {
        this.servizio = servizio;
    }

    /** The services as the REST call takes them. */
    public static List<ServizioErogatoEnum> getServizioErogatoList(List<ServizioErogatoVm> servizi) {
        List<ServizioErogatoEnum> list = new ArrayList<>();
        for (ServizioErogatoVm vm : servizi) {
            list.add(vm.servizio);
        }
        return list;
    }
}
