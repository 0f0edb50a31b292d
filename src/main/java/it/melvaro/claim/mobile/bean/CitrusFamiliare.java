/*
 * Holds one family member's data as plain strings, with a getter and setter per field and no
 * checks. It is Serializable so that it can travel inside a CitrusNominativo, whose listaFamiliari
 * holds these objects.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;

/** A family member of the logged member. */
public class CitrusFamiliare implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String codNominativo;
    private String denNome;
    private String denCognome;
    private String codFiscale;
    private String tipoSesso;
    private String tipoLegame;
    /**
     * Kept as the text received, with no parsing or format check here.
     */
    private String dataNascita;

    public String getCodNominativo() {
        return codNominativo;
    }

    public void setCodNominativo(String codNominativo) {
        this.codNominativo = codNominativo;
    }

    public String getDenNome() {
        return denNome;
    }

    public void setDenNome(String denNome) {
        this.denNome = denNome;
    }

    public String getDenCognome() {
        return denCognome;
    }

    public void setDenCognome(String denCognome) {
        this.denCognome = denCognome;
    }

    public String getCodFiscale() {
        return codFiscale;
    }

    public void setCodFiscale(String codFiscale) {
        this.codFiscale = codFiscale;
    }

    public String getTipoSesso() {
        return tipoSesso;
    }

    public void setTipoSesso(String tipoSesso) {
        this.tipoSesso = tipoSesso;
    }

    public String getTipoLegame() {
        return tipoLegame;
    }

    public void setTipoLegame(String tipoLegame) {
        this.tipoLegame = tipoLegame;
    }

    public String getDataNascita() {
        return dataNascita;
    }

    public void setDataNascita(String dataNascita) {
        this.dataNascita = dataNascita;
    }
}
