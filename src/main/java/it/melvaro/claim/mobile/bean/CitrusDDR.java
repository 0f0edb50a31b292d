package it.melvaro.claim.mobile.bean;

import java.util.ArrayList;

import it.melvaro.claim.mobile.item.ImageItem;

/**
 * A reimbursement request: its expense items and the photos of the documents sent with it.
 */
public class CitrusDDR {

    private ArrayList<CitrusCapitoloSpesaDDR> prestazioni;
    private ArrayList<ImageItem> listaDoc;
    private int numDoc;

    public void setPrestazioni(ArrayList<CitrusCapitoloSpesaDDR> prestazioni) {
        this.prestazioni = prestazioni;
    }

    public ArrayList<ImageItem> getListaDoc() {
        return listaDoc;
    }

    public void setListaDoc(ArrayList<ImageItem> listaDoc) {
        this.listaDoc = listaDoc;
    }

    public void setNumDoc(int numDoc) {
        this.numDoc = numDoc;
    }
}
