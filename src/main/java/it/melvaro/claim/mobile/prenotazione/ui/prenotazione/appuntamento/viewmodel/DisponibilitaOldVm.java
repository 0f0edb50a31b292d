/*
 * A mutable holder for the availability a dentist step edits. Every field stays null until set.
 * The validator requires the two dates and the time and bounds the note's length.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel;

import java.util.Date;

/**
 * The member's availability: a range of days, an approximate time of day and a note.
 */
public class DisponibilitaOldVm {

    private Date startDate;
    private Date endDate;
    private Date approximateTime;
    /**
     * Optional; a null note is accepted as it is.
     */
    private String note;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getApproximateTime() {
        return approximateTime;
    }

    public void setApproximateTime(Date approximateTime) {
        this.approximateTime = approximateTime;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
