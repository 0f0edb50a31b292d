/*
 * Serializable value for one postal address of the member: its type (a nested TipoRecapito with
 * public codice and descrizione), postcode, province code, municipality and street. Every field
 * has a plain getter and setter with no checks, so any of them may be null. Being Serializable, an
 * address can be put in a Bundle or Intent extra.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;

/** An address of the member; its type's codice is RESIDENZA or RECAPITO. */
public class CitrusRecapito implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The type of an address. */
    public static class TipoRecapito implements Serializable {
        private static final long serialVersionUID = 1L;
        public String codice;
        public String descrizione;
    }

    /**
     * The nested type must be Serializable as well, or serializing an address whose type is set
     * fails with NotSerializableException.
     */
    private TipoRecapito tipoRecapito;
    private String codCap;
    private String codProvincia;
    private String denComune;
    private String denIndirizzo;

    public TipoRecapito getTipoRecapito() {
        return tipoRecapito;
    }

    public void setTipoRecapito(TipoRecapito tipoRecapito) {
        this.tipoRecapito = tipoRecapito;
    }

    public String getCodCap() {
        return codCap;
    }

    public void setCodCap(String codCap) {
        this.codCap = codCap;
    }

    public String getCodProvincia() {
        return codProvincia;
    }

    public void setCodProvincia(String codProvincia) {
        this.codProvincia = codProvincia;
    }

    public String getDenComune() {
        return denComune;
    }

    public void setDenComune(String denComune) {
        this.denComune = denComune;
    }

    public String getDenIndirizzo() {
        return denIndirizzo;
    }

    public void setDenIndirizzo(String denIndirizzo) {
        this.denIndirizzo = denIndirizzo;
    }
}
