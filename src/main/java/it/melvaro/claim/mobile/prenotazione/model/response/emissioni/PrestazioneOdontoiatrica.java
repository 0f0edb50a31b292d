package it.melvaro.claim.mobile.prenotazione.model.response.emissioni;

/**
 * Answer item of RestServiceClaim.getEmissioniList. The app reads none of its fields.
 */
public class PrestazioneOdontoiatrica {
}
