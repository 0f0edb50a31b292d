/*
 * Immutable value for one bookable package. The constructor sets every field once and nothing
 * changes them later. The three interface getters supply the card's name, description and icon,
 * and getType tells which flow the card opens.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel;

/**
 * A bookable package; its type decides which flow the card opens.
 */
public class PacchettoVm implements PacchettoSelezionabileVm {

    /**
     * The kinds of package. A Prenotazione keeps one of these as its tipo for the whole booking.
     */
    public enum Type {
        VISITA, DIAGNOSTICA, RICOVERO, ALWAYS, DENTISTA, LENTI
    }

    private final String nome;
    private final String descrizione;
    private final String codice;
    private final Type type;
    private final boolean selezionato;
    private final int iconResId;

    /**
     * No argument is checked, so a null name, description or type is passed through unchanged to
     * the card or to getType.
     */
    public PacchettoVm(String nome, String descrizione, String codice, Type type, boolean selezionato, int iconResId) {
        this.nome = nome;
        this.descrizione = descrizione;
        this.codice = codice;
        this.type = type;
        this.selezionato = selezionato;
        this.iconResId = iconResId;
    }

    @Override
    public String getNomePacchettoSelezionabile() {
        return nome;
    }

    @Override
    public String getDescrizionePacchettoSelezionabile() {
        return descrizione;
    }

    @Override
    public int getIconResId() {
        return iconResId;
    }

    public Type getType() {
        return type;
    }
}
