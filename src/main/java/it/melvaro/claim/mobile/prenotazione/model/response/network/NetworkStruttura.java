package it.melvaro.claim.mobile.prenotazione.model.response.network;

/**
 * A network of affiliated facilities; its code filters the facility searches.
 */
public class NetworkStruttura {

    public String codice;
}
