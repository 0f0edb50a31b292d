/*
 * Holds one expense item of a reimbursement request: invoice data, the service code and
 * description, the amounts and the prescription. It has only setters and no logic; the filled
 * items are handed to a CitrusDDR as its prestazioni list.
 */
package it.melvaro.claim.mobile.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One expense item of a reimbursement request: the invoice and the service it pays for.
 */
public class CitrusCapitoloSpesaDDR {

    private String codice;
    private String descrizione;
    /**
     * A Date, unlike the text dates of CitrusFamiliare and CitrusNominativo.
     */
    private Date dataFattura;
    private String numeroFattura;
    private String partitaIva;
    private String ente;
    /**
     * BigDecimal keeps the cents exact.
     */
    private BigDecimal importo;
    /**
     * Kept apart from importo; nothing here adds the two together.
     */
    private BigDecimal impBollo;
    private String prescrizione;
    private String codPrescrizione;

    public void setCodice(String codice) {
        this.codice = codice;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public void setDataFattura(Date dataFattura) {
        this.dataFattura = dataFattura;
    }

    public void setNumeroFattura(String numeroFattura) {
        this.numeroFattura = numeroFattura;
    }

    public void setPartitaIva(String partitaIva) {
        this.partitaIva = partitaIva;
    }

    public void setEnte(String ente) {
        this.ente = ente;
    }

    public void setImporto(BigDecimal importo) {
        this.importo = importo;
    }

    public void setImpBollo(BigDecimal impBollo) {
        this.impBollo = impBollo;
    }

    public void setPrescrizione(String prescrizione) {
        this.prescrizione = prescrizione;
    }

    public void setCodPrescrizione(String codPrescrizione) {
        this.codPrescrizione = codPrescrizione;
    }
}
