package it.melvaro.claim.mobile.prenotazione.model.response.specializzazioni;

/**
 * Answer of the specialisations call: {"esito":"OK","value":[...]}.
 */
public class SpecializzazioniBean<T> {

    private T value;

    public T getValue() {
        return value;
    }
}
