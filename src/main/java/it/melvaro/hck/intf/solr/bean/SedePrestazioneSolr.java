package it.melvaro.hck.intf.solr.bean;

/**
 * A facility's branch together with the service it was found for.
 */
public class SedePrestazioneSolr {

    public String codiceStruttura;
    public String codiceSede;
    public String denominazione;
    public String indirizzo;
    public String localita;
    public String denominazionePrestazione;
}
