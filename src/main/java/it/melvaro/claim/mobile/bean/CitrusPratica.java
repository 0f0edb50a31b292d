package it.melvaro.claim.mobile.bean;

import java.math.BigDecimal;

/** A claim of the member as the server lists it: type (DDR, PIC...), state, date, amount. */
public class CitrusPratica {

    private String tipo;
    private String stato;
    /** dd/MM/yyyy */
    private String data;
    /** Null when the claim has no amount (e.g. a booking). */
    private BigDecimal importo;

    public String getTipo() {
        return tipo;
    }

    public String getStato() {
        return stato;
    }

    public String getData() {
        return data;
    }

    public BigDecimal getImporto() {
        return importo;
    }
}
