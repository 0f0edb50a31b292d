package it.melvaro.claim.mobile.bean;

import java.io.Serializable;

/** An individual policy of a member, as the server lists it. */
public class CitrusPolizza implements Serializable {

    private String codPolizza;
    private String descrizione;

    public String getCodPolizza() {
        return codPolizza;
    }

    public String getDescrizione() {
        return descrizione;
    }
}
