package it.melvaro.claim.mobile.datasource;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.bean.CitrusNominativo;

/**
 * Loads the logged member's nominativo; getResponse holds it once the delegate's endSuccess runs.
 */
public class DataSourceNominativo extends WebServiceConnector implements WebServiceConnector.EventDelegate {

    private CitrusNominativo response;

    public DataSourceNominativo(EventDelegate delegate) {
        super(delegate);
    }

    /** Drops the answer of a previous call. */
    public void init() {
        response = null;
    }

    public void call() {
        request(CitrusApplication.getApplication().getClaimMobileRestService().getCitrusNominativo(),
                nominativo -> response = nominativo);
    }

    public CitrusNominativo getResponse() {
        return response;
    }
}
