package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel;

import java.util.Date;

/**
 * When the member asks to be seen: either a date and time, or an availability.
 */
public class AppuntamentoVm {

    private Date date;
    /** The availability of the newer form; this app only clears it. */
    private Object availability;
    private DisponibilitaOldVm availabilityOld;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setAvailability(Object availability) {
        this.availability = availability;
    }

    public DisponibilitaOldVm getAvailabilityOld() {
        return availabilityOld;
    }

    public void setAvailabilityOld(DisponibilitaOldVm availabilityOld) {
        this.availabilityOld = availabilityOld;
    }
}
