package it.melvaro.claim.mobile.prenotazione.model.response;

/** The fund's answer envelope: esito OK or KO, a message on refusal, and the value. */
public class IscrittoServiceResponse<T> {

    private String esito;
    private String messaggio;
    private T value;

    public String getEsito() {
        return esito;
    }

    public String getMessaggio() {
        return messaggio;
    }

    public T listValue() {
        return value;
    }
}
