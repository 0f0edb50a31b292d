/*
 * Read-only data that a package card displays: a name, a description and an icon resource id.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel;

/**
 * What a package card shows.
 */
public interface PacchettoSelezionabileVm {

    String getNomePacchettoSelezionabile();

    String getDescrizionePacchettoSelezionabile();

    int getIconResId();
}
