package it.melvaro.claim.mobile.prenotazione.model.response.campagna;

/**
 * Answer item of a campaign call of RestServiceClaim. The app reads none of its fields.
 */
public class CampagnaDocumentoPrescrizione {
}
