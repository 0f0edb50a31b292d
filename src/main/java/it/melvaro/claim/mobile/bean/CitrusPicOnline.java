/*
 * Carries the data for one booking request as a Serializable bean: the person, the appointment
 * date and preference window, the doctor, facility, service, prescription and medical
 * prescription, plus message and type codes. Every field is plain get/set state with no checks or
 * derived values. Java serialization of an instance also writes every non-null object it
 * references, so each of those objects must be Serializable or writing fails with
 * NotSerializableException.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;
import java.util.Date;

public class CitrusPicOnline implements Serializable{


	/**
	 * A fixed ID keeps earlier serialized instances readable after compatible changes; changing it
	 * makes reading them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -5603532850441735780L;
	private CitrusNominativo nominativo;
	/**
	 * The Date setters store the caller's object itself, so a later change to that Date also
	 * changes this bean.
	 */
	private Date dataAppuntamento;
	private CitrusMedico medico;
	private CitrusStrutturaSanitaria struttura;
	private CitrusPrestazione prestazione;
	private CitrusPrescrizione prescrizione;
	private String tipoMessaggio;
	private String tipoPic;
	/**
	 * A boolean that defaults to false, whereas flagIntegrazione below is a String that defaults
	 * to null.
	 */
	private boolean secondaCopertura;
	private String flagIntegrazione;
    private String tokenPacchettoPrestazione;
    private boolean fromVaciniamo;
    private Date dataInizioPreferenzaAppuntamento;
    private Date dataFinePreferenzaAppuntamento;
    private String notePreferenza;


    /**
     * The field these accessors use is declared further down; Java field order does not matter
     * here, and it is still part of the serialized state.
     */
    public CitrusRicettaMedica getRicettaMedica() {
        return ricettaMedica;
    }

    public void setRicettaMedica(CitrusRicettaMedica ricettaMedica) {
        this.ricettaMedica = ricettaMedica;
    }

    private CitrusRicettaMedica ricettaMedica;

	/**
	 * The constant names do not match their values, e.g. SMS holds "CELL", so code must compare
	 * against the constants, not against their names.
	 */
	public static final String EMAIL = "MAIL";
	public static final String SMS = "CELL";
	public static final String VISITA = "VI";
	public static final String DIAGNOSTICA = "AC";

	public CitrusNominativo getNominativo() {
		return nominativo;
	}

	public void setNominativo(CitrusNominativo nominativo) {
		this.nominativo = nominativo;
	}

	public Date getDataAppuntamento() {
		return dataAppuntamento;
	}

	public void setDataAppuntamento(Date dataAppuntamento) {
		this.dataAppuntamento = dataAppuntamento;
	}

	public CitrusMedico getMedico() {
		return medico;
	}

	public void setMedico(CitrusMedico medico) {
		this.medico = medico;
	}

	public CitrusStrutturaSanitaria getStruttura() {
		return struttura;
	}

	public void setStruttura(CitrusStrutturaSanitaria struttura) {
		this.struttura = struttura;
	}

	public CitrusPrestazione getPrestazione() {
		return prestazione;
	}

	public void setPrestazione(CitrusPrestazione prestazione) {
		this.prestazione = prestazione;
	}

	public String getTipoMessaggio() {
		return tipoMessaggio;
	}

	public void setTipoMessaggio(String tipoMessaggio) {
		this.tipoMessaggio = tipoMessaggio;
	}

	public String getTipoPic() {
		return tipoPic;
	}

	public void setTipoPic(String tipoPic) {
		this.tipoPic = tipoPic;
	}

	public CitrusPrescrizione getPrescrizione() {
		return prescrizione;
	}

	public void setPrescrizione(CitrusPrescrizione prescrizione) {
		this.prescrizione = prescrizione;
	}

	public boolean isSecondaCopertura() {
		return secondaCopertura;
	}

	public void setSecondaCopertura(boolean secondaCopertura) {
		this.secondaCopertura = secondaCopertura;
	}

	public String getFlagIntegrazione() {
		return flagIntegrazione;
	}

	public void setFlagIntegrazione(String flagIntegrazione) {
		this.flagIntegrazione = flagIntegrazione;
	}

    public String getTokenPacchettoPrestazione() {
        return tokenPacchettoPrestazione;
    }

    public void setTokenPacchettoPrestazione(String tokenPacchettoPrestazione) {
        this.tokenPacchettoPrestazione = tokenPacchettoPrestazione;
    }

    public boolean isFromVaciniamo() {
        return fromVaciniamo;
    }

    public void setFromVaciniamo(boolean fromVaciniamo) {
        this.fromVaciniamo = fromVaciniamo;
    }

    public Date getDataInizioPreferenzaAppuntamento() {
        return dataInizioPreferenzaAppuntamento;
    }

    public void setDataInizioPreferenzaAppuntamento(Date dataInizioPreferenzaAppuntamento) {
        this.dataInizioPreferenzaAppuntamento = dataInizioPreferenzaAppuntamento;
    }

    public Date getDataFinePreferenzaAppuntamento() {
        return dataFinePreferenzaAppuntamento;
    }

    public void setDataFinePreferenzaAppuntamento(Date dataFinePreferenzaAppuntamento) {
        this.dataFinePreferenzaAppuntamento = dataFinePreferenzaAppuntamento;
    }

    public String getNotePreferenza() {
        return notePreferenza;
    }

    public void setNotePreferenza(String notePreferenza) {
        this.notePreferenza = notePreferenza;
    }
}
