package it.melvaro.claim.mobile.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the DDR services tree. A group has no code and holds its services in
 * dettagliPrestazione; a service has a code and lists the documents it requires.
 */
public class CitrusPrestazioneDDR {

    public enum TipoDocumento {
        PRESCRIZIONE_MEDICA, CARTELLA_CLINICA, TICKET, FATTURA, CERTIFICATO_TITOLO_DI_STUDIO_FISIOTERAPISTA
    }

    private String codice;
    private String descrizione;
    private List<CitrusPrestazioneDDR> dettagliPrestazione = new ArrayList<CitrusPrestazioneDDR>();
    private List<TipoDocumento> tipoDocumento = new ArrayList<TipoDocumento>();

    public String getCodice() {
        return codice;
    }

    public String getDescrizione() {
        return descrizione;
    }

    /** Never null: a leaf answers an empty list. */
    public List<CitrusPrestazioneDDR> getDettagliPrestazione() {
        return dettagliPrestazione;
    }

    /** Never null: the documents required by this service. */
    public List<TipoDocumento> getTipoDocumento() {
        return tipoDocumento;
    }
}
