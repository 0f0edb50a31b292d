package it.melvaro.claim.mobile.fragment.ddr;

/**
 * A page of the reimbursement request.
 */
public interface CitrusDDRFragment {

    /** Checks the page; when it is valid hands its data to the host and returns true. */
    boolean saveData();

    void setData();
}
