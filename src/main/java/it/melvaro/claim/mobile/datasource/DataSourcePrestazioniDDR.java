package it.melvaro.claim.mobile.datasource;

import java.util.List;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.bean.CitrusPrestazioneDDR;

/**
 * Loads the tree of the services a reimbursement can be asked for.
 */
public class DataSourcePrestazioniDDR extends WebServiceConnector implements WebServiceConnector.EventDelegate {

    private List<CitrusPrestazioneDDR> response;

    public DataSourcePrestazioniDDR(WebServiceConnector.EventDelegate delegate) {
        super(delegate);
    }

    public void call() {
        request(CitrusApplication.getApplication().getClaimMobileRestService().getPrestazioniDDR(),
                body -> response = body.listValue());
    }

    /** The services tree (an ArrayList), null before the answer. */
    public List<CitrusPrestazioneDDR> getResponse() {
        return response;
    }
}
