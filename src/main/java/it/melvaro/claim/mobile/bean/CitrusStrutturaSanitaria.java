/*
 * Describes one healthcare facility as a Serializable bean: codes, name, type, address, phone,
 * notes, coordinates, image and agreement code, each behind a plain getter and setter. The nested
 * TipoIstituzione enum lists the facility types, each with a display text.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class CitrusStrutturaSanitaria implements Serializable {

	/**
	 * A fixed ID keeps earlier serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 5463061832418438549L;

	// testata
	String codNominativo;
	/**
	 * The fields have no access modifier, so other classes in this package can read and write them
	 * directly and bypass the setters.
	 */
	String codiceSede;
	String denRagioneSociale;
	/**
	 * Java serialization writes enum values by constant name, so renaming a TipoIstituzione
	 * constant breaks reading instances that were stored earlier.
	 */
	TipoIstituzione tipoStruttura;

	String denIndirizzo;
	String denLocalita;
	String denProvincia;
	String codCap;
	String denTelefono;
	String descNote;
	/**
	 * BigDecimal keeps coordinates exact, with no binary rounding; both are null until they are
	 * set.
	 */
	BigDecimal latitude;
	BigDecimal longitude;

	String image;
    String codConvenzione;

	public String getCodNominativo() {
		return codNominativo;
	}

	public void setCodNominativo(String codNominativo) {
		this.codNominativo = codNominativo;
	}

	public String getCodiceSede() {
		return codiceSede;
	}

	public void setCodiceSede(String codiceSede) {
		this.codiceSede = codiceSede;
	}

	public String getDenRagioneSociale() {
		return denRagioneSociale;
	}

	public void setDenRagioneSociale(String denRagioneSociale) {
		this.denRagioneSociale = denRagioneSociale;
	}

	public TipoIstituzione getTipoStruttura() {
		return tipoStruttura;
	}

	public void setTipoStruttura(TipoIstituzione tipoStruttura) {
		this.tipoStruttura = tipoStruttura;
	}

	public String getDenIndirizzo() {
		return denIndirizzo;
	}

	public void setDenIndirizzo(String denIndirizzo) {
		this.denIndirizzo = denIndirizzo;
	}

	public String getDenLocalita() {
		return denLocalita;
	}

	public void setDenLocalita(String denLocalita) {
		this.denLocalita = denLocalita;
	}

	public String getDenProvincia() {
		return denProvincia;
	}

	public void setDenProvincia(String denProvincia) {
		this.denProvincia = denProvincia;
	}

	public String getCodCap() {
		return codCap;
	}

	public void setCodCap(String codCap) {
		this.codCap = codCap;
	}

	public String getDenTelefono() {
		return denTelefono;
	}

	public void setDenTelefono(String denTelefono) {
		this.denTelefono = denTelefono;
	}

	public String getDescNote() {
		return descNote;
	}

	public void setDescNote(String descNote) {
		this.descNote = descNote;
	}

	public BigDecimal getLatitude() {
		return latitude;
	}

	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}

	public BigDecimal getLongitude() {
		return longitude;
	}

	public void setLongitude(BigDecimal longitude) {
		this.longitude = longitude;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

    public String getCodConvenzione() {
        return codConvenzione;
    }

    public void setCodConvenzione(String codConvenzione) {
        this.codConvenzione = codConvenzione;
    }

    /**
     * The description can differ from the constant name, e.g. SOCIETA_DENTISTI has "SOCIETA
     * DENTISTI" and MEDICO_CLINICA has "MEDICO CONVENZIONATO". Because of that, valueOf("GUARDIA
     * MEDICA") throws IllegalArgumentException, and a lookup by text must scan values() and
     * compare descrizione.
     */
    public enum TipoIstituzione
	{
		AMBULATORIO("AMBULATORIO"),
		CLINICA("CLINICA"),
		DENTISTA("DENTISTA"),
		SOCIETA_DENTISTI("SOCIETA DENTISTI"),
		FISIOTERAPIA("FISIOTERAPIA"),
		MEDICO("MEDICO"),
		GUARDIA_MEDICA("GUARDIA MEDICA"),
		LABORATORIO("LABORATORIO"),
		OTTICO("OTTICO"),
		MEDICO_CLINICA("MEDICO CONVENZIONATO");

		/**
		 * Public and final, set once by the constructor and read directly.
		 */
		public final String descrizione;

		TipoIstituzione(String descrizione) {
			this.descrizione = descrizione;
		}
	}
}
