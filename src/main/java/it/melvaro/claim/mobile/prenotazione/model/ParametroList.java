/*
 * A concrete list type of ParametroBean, so Persistor's Gson can rebuild it from stored JSON.
 */
package it.melvaro.claim.mobile.prenotazione.model;

import it.melvaro.claim.mobile.prenotazione.model.response.parametri.ParametroBean;

import java.util.ArrayList;

public class ParametroList extends ArrayList<ParametroBean> {
}
