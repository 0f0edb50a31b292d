/*
 * Holds the member's record as received, with a getter and setter per field and no logic. The
 * lists of family members and addresses, and the dataCache date, are stored and returned as the
 * same objects, without copies. Being Serializable, the whole record, lists included, can be
 * passed or saved at once. The two constants give the S and N codes of a marketing authorization.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The member's record: name, codice fiscale, sex, contacts, addresses, family members and the
 * privacy choice (tipoPrivacy, or posticipaPrivacy when postponed; both null while none is made).
 * dataCache is when the app last loaded it.
 */
public class CitrusNominativo implements Serializable {

    /**
     * Java serialization also writes the list elements and the Date, so those element types must
     * be Serializable too, as CitrusFamiliare is.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Values of the marketing authorization as one-letter codes: S for given, N for refused.
     */
    public static final String AUTORIZZAZIONE_MARKETING_ACCONSENTITA = "S";
    public static final String AUTORIZZAZIONE_MARKETING_NEGATA = "N";

    private String codNominativo;
    private String denNome;
    private String denCognome;
    private String codFiscale;
    private String tipoSesso;
    private String dataNascita;
    private String email;
    private String cellulare;
    private String tipoPrivacy;
    private String posticipaPrivacy;
    /**
     * The getters below return this list itself, so changes a caller makes to it change the
     * record.
     */
    private List<CitrusFamiliare> listaFamiliari;
    private List<CitrusRecapito> listaRecapiti;
    /**
     * getDataCache returns this Date object itself, not a copy, so changing it changes the record.
     */
    private Date dataCache;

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

    public String getDataNascita() {
        return dataNascita;
    }

    public void setDataNascita(String dataNascita) {
        this.dataNascita = dataNascita;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCellulare() {
        return cellulare;
    }

    public void setCellulare(String cellulare) {
        this.cellulare = cellulare;
    }

    public String getTipoPrivacy() {
        return tipoPrivacy;
    }

    public void setTipoPrivacy(String tipoPrivacy) {
        this.tipoPrivacy = tipoPrivacy;
    }

    public String getPosticipaPrivacy() {
        return posticipaPrivacy;
    }

    public void setPosticipaPrivacy(String posticipaPrivacy) {
        this.posticipaPrivacy = posticipaPrivacy;
    }

    public List<CitrusFamiliare> getListaFamiliari() {
        return listaFamiliari;
    }

    public void setListaFamiliari(List<CitrusFamiliare> listaFamiliari) {
        this.listaFamiliari = listaFamiliari;
    }

    public List<CitrusRecapito> getListaRecapiti() {
        return listaRecapiti;
    }

    public void setListaRecapiti(List<CitrusRecapito> listaRecapiti) {
        this.listaRecapiti = listaRecapiti;
    }

    public Date getDataCache() {
        return dataCache;
    }

    public void setDataCache(Date dataCache) {
        this.dataCache = dataCache;
    }
}
