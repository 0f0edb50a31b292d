package it.melvaro.hck.intf.solr.bean;

/**
 * A facility's branch as the facility search returns it.
 */
public class SedeSolr {

    public String codiceStruttura;
    public String codiceSede;
    public String denominazione;
    public String indirizzo;
    public String localita;
}
