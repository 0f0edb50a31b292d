package it.melvaro.claim.mobile.bean;

import java.util.List;

/**
 * The server's answer to a login. esito is "OK" or "KO"; a refused login carries codice
 * ("3" wrong password, "11" member with individual policies) or only a messaggio.
 */
public class CitrusLogin {

    private String esito;
    private String codice;
    private String messaggio;
    private String token;
    private List<String> ruoli;
    private CitrusConfig config;
    private CitrusNominativo nominativo;

    public boolean isOk() {
        return "OK".equals(esito);
    }

    public String getCodice() {
        return codice;
    }

    public String getMessaggio() {
        return messaggio;
    }

    public String getToken() {
        return token;
    }

    public List<String> getRuoli() {
        return ruoli;
    }

    public CitrusConfig getConfig() {
        return config;
    }

    public CitrusNominativo getNominativo() {
        return nominativo;
    }
}
