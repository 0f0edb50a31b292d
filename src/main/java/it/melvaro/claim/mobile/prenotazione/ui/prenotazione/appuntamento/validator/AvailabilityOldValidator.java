/*
 * Checks an availability and returns a map from field key to the message resource of its error, an
 * empty map meaning valid. Each key gets at most one error, so a missing end date hides the
 * ordering check.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.validator;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.DisponibilitaOldVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;

import java.util.HashMap;

/**
 * Start and end date and the time are required, the end after the start; the note is optional
 * and short.
 */
public class AvailabilityOldValidator extends BaseValidator<DisponibilitaOldVm> {

    /**
     * A note of exactly 255 characters passes and one of 256 fails; a null note always passes.
     */
    private static final int NOTE_MAX_LENGTH = 255;

    @Override
    public HashMap<String, Integer> validate(DisponibilitaOldVm vm) {
        HashMap<String, Integer> errors = new HashMap<>();
        if (vm.getStartDate() == null) {
            errors.put("start_date", R.string.prenot_errore_data_inizio);
        }
        if (vm.getEndDate() == null) {
            errors.put("end_date", R.string.prenot_errore_data_fine);
        } else if (vm.getStartDate() != null && !vm.getEndDate().after(vm.getStartDate())) {
            errors.put("end_date", R.string.prenot_errore_data_fine_prima);
        }
        if (vm.getApproximateTime() == null) {
            errors.put("approximate_time", R.string.prenot_errore_orario);
        }
        if (vm.getNote() != null && vm.getNote().length() > NOTE_MAX_LENGTH) {
            errors.put("note", R.string.prenot_errore_note);
        }
        return errors;
    }
}
