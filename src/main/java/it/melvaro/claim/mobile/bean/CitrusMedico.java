package it.melvaro.claim.mobile.bean;

import java.io.Serializable;

/** The doctor of a booking; no flow of the app sets one. */
public class CitrusMedico implements Serializable {

    private static final long serialVersionUID = 1L;
}
