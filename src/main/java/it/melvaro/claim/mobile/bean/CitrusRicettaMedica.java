package it.melvaro.claim.mobile.bean;

import java.io.Serializable;

/** The photo of the medical prescription: the file Uri, as a string, of its copy in the app cache. */
public class CitrusRicettaMedica implements Serializable {

    private static final long serialVersionUID = 1L;
    private String uriFoto;

    public CitrusRicettaMedica(String uriFoto) {
        this.uriFoto = uriFoto;
    }

    public String getUriFoto() {
        return uriFoto;
    }
}
