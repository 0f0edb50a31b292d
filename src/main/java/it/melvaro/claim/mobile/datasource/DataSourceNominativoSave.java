/*
 * Sends the chosen privacy type through the REST service's savePrivacy with the inherited request.
 * The success callback is empty, so no answer is kept; only the WebServiceConnector base and its
 * delegate can report the outcome.
 */
package it.melvaro.claim.mobile.datasource;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusApplication;

/**
 * Sends the member's privacy choice to the server.
 */
public class DataSourceNominativoSave extends WebServiceConnector implements WebServiceConnector.EventDelegate {

    public DataSourceNominativoSave(EventDelegate delegate) {
        super(delegate);
    }

    public void savePrivacy(String tipoPrivacy) {
        request(CitrusApplication.getApplication().getClaimMobileRestService().savePrivacy(tipoPrivacy),
                esito -> { });
    }
}
