/*
 * Holds one facility found by a search as six values fixed by the constructor, with no setters.
 * PrenotazioneActivity builds a list row from the name, address, town and prestazione and stores
 * the chosen instance in the booking.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel;

/**
 * A facility found by a search, as listed and booked. prestazione is set only by the searches by
 * service.
 */
public class StrutturaVm {

    private String codiceStruttura;
    private String codiceSede;
    private String denominazione;
    private String indirizzo;
    private String localita;
    /**
     * When null, PrenotazioneActivity shows the row without a third line.
     */
    private String prestazione;

    public StrutturaVm(String codiceStruttura, String codiceSede, String denominazione, String indirizzo,
                       String localita, String prestazione) {
        this.codiceStruttura = codiceStruttura;
        this.codiceSede = codiceSede;
        this.denominazione = denominazione;
        this.indirizzo = indirizzo;
        this.localita = localita;
        this.prestazione = prestazione;
    }

    public String getCodiceStruttura() {
        return codiceStruttura;
    }

    public String getCodiceSede() {
        return codiceSede;
    }

    public String getDenominazione() {
        return denominazione;
    }

    public String getIndirizzo() {
        return indirizzo;
    }

    public String getLocalita() {
        return localita;
    }

    public String getPrestazione() {
        return prestazione;
    }
}
