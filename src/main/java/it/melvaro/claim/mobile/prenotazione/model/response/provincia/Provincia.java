package it.melvaro.claim.mobile.prenotazione.model.response.provincia;

/**
 * Answer item of RestServiceClaim.getProvincia. The app reads none of its fields.
 */
public class Provincia {
}
