/*
 * Collects the criteria of a facility search as a mutable form. The two search types are fixed by
 * the constructor and have no setters. The other criteria are set one by one, and the coordinates
 * and radius are set together through setPosizione. The service list starts empty and is returned
 * live, so callers add services to it directly, as PrenotazioneActivity does.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.ServizioErogatoVm;

import java.util.ArrayList;
import java.util.List;

/**
 * Criteria of a facility search. Null criteria are left out of the request.
 */
public class StrutturaSearchForm {

    public enum SearchType {
        SEARCH_BY_STRUTTURA,
        SEARCH_BY_PRESTAZIONE
    }

    public enum PrestazioneSearchType {
        PRESTAZIONE_PREVENZIONE,
        PRESTAZIONE_CLINICA
    }

    private SearchType searchType;
    /**
     * May be null, as when PrenotazioneActivity searches dentists by facility.
     */
    private PrestazioneSearchType prestazioneSearchType;
    private String nomeStruttura;
    private String nomePrestazione;
    private String codicePrestazione;
    private String codiceProvincia;
    private String localita;
    /**
     * Never null: it starts empty and is only ever returned, never replaced.
     */
    private List<ServizioErogatoVm> servizioErogatoList = new ArrayList<>();
    /**
     * Latitude, longitude and raggio are null until setPosizione is called.
     */
    private Double latitudine;
    private Double longitudine;
    /** Distance from the coordinates, in km. */
    private Double raggio;

    /**
     * The search types are set only here, since the class has no setter for them.
     */
    public StrutturaSearchForm(SearchType searchType, PrestazioneSearchType prestazioneSearchType) {
        this.searchType = searchType;
        this.prestazioneSearchType = prestazioneSearchType;
    }

    public SearchType getSearchType() {
        return searchType;
    }

    public PrestazioneSearchType getPrestazioneSearchType() {
        return prestazioneSearchType;
    }

    /**
     * The stored text keeps its spaces and the trim is done on read: '  X ' gives 'X', while text
     * made only of spaces gives an empty string rather than null.
     */
    public String getNomeStrutturaTrim() {
        return nomeStruttura == null ? null : nomeStruttura.trim();
    }

    public void setNomeStruttura(String nomeStruttura) {
        this.nomeStruttura = nomeStruttura;
    }

    public String getNomePrestazioneTrim() {
        return nomePrestazione == null ? null : nomePrestazione.trim();
    }

    public void setNomePrestazione(String nomePrestazione) {
        this.nomePrestazione = nomePrestazione;
    }

    public String getCodicePrestazione() {
        return codicePrestazione;
    }

    public void setCodicePrestazione(String codicePrestazione) {
        this.codicePrestazione = codicePrestazione;
    }

    public String getCodiceProvincia() {
        return codiceProvincia;
    }

    public void setCodiceProvincia(String codiceProvincia) {
        this.codiceProvincia = codiceProvincia;
    }

    public String getLocalita() {
        return localita;
    }

    public void setLocalita(String localita) {
        this.localita = localita;
    }

    /**
     * Returns the field itself, so services added to the result are part of the form.
     */
    public List<ServizioErogatoVm> getServizioErogatoList() {
        return servizioErogatoList;
    }

    public Double getLatitudine() {
        return latitudine;
    }

    public Double getLongitudine() {
        return longitudine;
    }

    public Double getRaggio() {
        return raggio;
    }

    /** Searches within raggio km of the point. */
    public void setPosizione(Double latitudine, Double longitudine, Double raggio) {
        // All three are replaced together; passing nulls removes the position from the search.
        this.latitudine = latitudine;
        this.longitudine = longitudine;
        this.raggio = raggio;
    }
}
