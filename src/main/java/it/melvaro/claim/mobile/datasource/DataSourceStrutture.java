package it.melvaro.claim.mobile.datasource;

import java.util.List;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;

/**
 * Searches the facilities; getResponse holds the list (an ArrayList, as Gson reads it) once the
 * delegate's endSuccess runs.
 */
public class DataSourceStrutture extends WebServiceConnector implements WebServiceConnector.EventDelegate {

    private List<CitrusStrutturaSanitaria> response;

    public DataSourceStrutture(EventDelegate delegate) {
        super(delegate);
    }

    /** The last argument is not used. */
    public void callListaStrutture(String nome, String provincia, String cap, String localita,
                                   Double latitude, Double longitude, Integer distance,
                                   String tipoStruttura, String prestazione, Object unused) {
        request(CitrusApplication.getApplication().getClaimMobileRestService().getListaStrutture(
                nome, provincia, cap, localita, latitude, longitude, distance, tipoStruttura, prestazione),
                answer -> response = answer.listValue());
    }

    public List<CitrusStrutturaSanitaria> getResponse() {
        return response;
    }
}
