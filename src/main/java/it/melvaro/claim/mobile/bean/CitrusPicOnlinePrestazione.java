package it.melvaro.claim.mobile.bean;

/**
 * The booking bean of PicPrestazioniActivity and its flows; the fields are those of CitrusPicOnline.
 */
public class CitrusPicOnlinePrestazione extends CitrusPicOnline {

    private static final long serialVersionUID = 1L;
}
