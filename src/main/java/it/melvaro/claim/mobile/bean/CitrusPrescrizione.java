package it.melvaro.claim.mobile.bean;

import java.io.Serializable;

/** The prescription of a booking; no flow of the app sets one (the photo is in CitrusRicettaMedica). */
public class CitrusPrescrizione implements Serializable {

    private static final long serialVersionUID = 1L;
}
