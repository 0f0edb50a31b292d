package it.melvaro.claim.mobile.prenotazione.model.response.medico;

/**
 * Answer of the doctor search: {"esito":"OK","value":[...]}.
 */
public class MediciBean<T> {

    private T value;

    public T getValue() {
        return value;
    }
}
