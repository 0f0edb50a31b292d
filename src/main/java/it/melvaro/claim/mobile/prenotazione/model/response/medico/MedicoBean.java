/*
 * Holds one doctor of the search results as display text. There are no setters or constructor, so
 * only a deserializer that writes the fields directly fills them. Any field the answer omits stays
 * null.
 */
package it.melvaro.claim.mobile.prenotazione.model.response.medico;

/**
 * A doctor of the search results, with the fields the list shows.
 */
public class MedicoBean {

    private String denCognome;
    private String denNome;
    private String specializzazione;
    private String denIndirizzo;
    private String denLocalita;
    private String denTelefono;

    public String getDenCognome() {
        return denCognome;
    }

    public String getDenNome() {
        return denNome;
    }

    public String getSpecializzazione() {
        return specializzazione;
    }

    public String getDenIndirizzo() {
        return denIndirizzo;
    }

    public String getDenLocalita() {
        return denLocalita;
    }

    public String getDenTelefono() {
        return denTelefono;
    }
}
