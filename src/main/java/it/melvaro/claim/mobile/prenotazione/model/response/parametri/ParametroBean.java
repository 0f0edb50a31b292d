package it.melvaro.claim.mobile.prenotazione.model.response.parametri;

/**
 * A parameter of the app's category: where it applies (posizione, evento), what it is (tipo, e.g.
 * POPUP) and its text (valore).
 */
public class ParametroBean {

    private String categoria;
    private String posizione;
    private String evento;
    private String tipo;
    private String valore;

    public String getCategoria() {
        return categoria;
    }

    public String getPosizione() {
        return posizione;
    }

    public String getEvento() {
        return evento;
    }

    public String getTipo() {
        return tipo;
    }

    public String getValore() {
        return valore;
    }
}
