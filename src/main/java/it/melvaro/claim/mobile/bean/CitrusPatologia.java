package it.melvaro.claim.mobile.bean;

/**
 * A condition from the bundled list; a condition typed by hand has only its description.
 */
public class CitrusPatologia {

    private String codPatologia;
    private String descPatologia;

    public CitrusPatologia() {
    }

    public CitrusPatologia(String codPatologia, String descPatologia) {
        this.codPatologia = codPatologia;
        this.descPatologia = descPatologia;
    }

    public String getCodPatologia() {
        return codPatologia;
    }

    public String getDescPatologia() {
        return descPatologia;
    }

    public void setDescPatologia(String descPatologia) {
        this.descPatologia = descPatologia;
    }
}
