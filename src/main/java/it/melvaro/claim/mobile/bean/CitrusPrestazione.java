package it.melvaro.claim.mobile.bean;

import java.io.Serializable;

/** The service booked: a package code (null for a typed service) and its description. */
public class CitrusPrestazione implements Serializable {

    private static final long serialVersionUID = 1L;
    private String codice;
    private String descrizione;

    public CitrusPrestazione(String codice, String descrizione) {
        this.codice = codice;
        this.descrizione = descrizione;
    }

    public String getDescrizione() {
        return descrizione;
    }
}
