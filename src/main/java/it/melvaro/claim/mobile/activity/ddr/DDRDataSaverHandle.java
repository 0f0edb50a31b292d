package it.melvaro.claim.mobile.activity.ddr;

import it.melvaro.claim.mobile.bean.CitrusDDR;

/**
 * Implemented by the activity hosting the DDR pages: receives the data of a validated page.
 */
public interface DDRDataSaverHandle {

    void saveDataFromPage(CitrusDDR ddr, String functionName);
}
