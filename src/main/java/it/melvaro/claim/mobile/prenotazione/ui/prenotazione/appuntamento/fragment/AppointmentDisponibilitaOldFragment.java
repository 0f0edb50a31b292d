/*
 * Edits the older form of appointment availability: a start date, an end date, an approximate time
 * between 07:00 and 20:00 and a free note, checked by AvailabilityOldValidator. The date and time
 * pickers write into the step's view model as soon as a value is picked. The note is read from its
 * field only when setViewModel stores the whole model back into the Prenotazione. The
 * has_24_hour_limit resource sets the minimum dates and whether the notice text says 24 or 48.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.fragment;

import android.view.View;
import android.widget.TextView;

import com.llollox.androidprojects.wdatelibrary.WDate;
import com.rengwuxian.materialedittext.MaterialEditText;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.validator.AvailabilityOldValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.DisponibilitaOldVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.widget.MaterialDatePicker;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.widget.MaterialTimePicker;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AppointmentDisponibilitaOldFragment extends BaseStepFragment<DisponibilitaOldVm> implements MaterialDatePicker.Listener, MaterialTimePicker.Listener  {

    private MaterialDatePicker startDatePicker;
    private MaterialDatePicker endDatePicker;
    private MaterialTimePicker approximateTimePicker;
    private MaterialEditText noteTxt;
    private TextView preavvisoMinTxt;

    @Override
    protected int getContentLayoutId() {
        return R.layout.prestazione_appointment_availability_old_fragment;
    }

    @Override
    public BaseValidator<DisponibilitaOldVm> getValidator() {
        return new AvailabilityOldValidator();
    }

    @Override
    protected void bindViews(View view) {
        startDatePicker = (MaterialDatePicker) view.findViewById(R.id.appointment_start_date);
        endDatePicker = (MaterialDatePicker) view.findViewById(R.id.appointment_end_date);
        approximateTimePicker = (MaterialTimePicker) view.findViewById(R.id.appointment_approximate_time);
        noteTxt = (MaterialEditText) view.findViewById(R.id.appointment_note);
        preavvisoMinTxt= (TextView) view.findViewById(R.id.tv_preavviso_minimo);
    }

    @Override
    protected DisponibilitaOldVm getViewModel(Prenotazione prenotazione) {
        return prenotazione.getAppuntamento().getAvailabilityOld();
    }

    @Override
    protected void onViewIsReady(View view, DisponibilitaOldVm viewModel) {
        startDatePicker.setListener(this);
        endDatePicker.setListener(this);
        // With the 24-hour limit the start can be the day after tomorrow and the end one day
        // later; without it both move one day further. In both cases the earliest end is one day
        // after the earliest start.
        if(getResources().getBoolean(R.bool.has_24_hour_limit)) {
            startDatePicker.setMin(WDate.dayAfterTomorrow().getDate());
            endDatePicker.setMin(WDate.dayAfterTomorrow().addDays(1).getDate());
        }
        else {
            startDatePicker.setMin(WDate.dayAfterTomorrow().addDays(1).getDate());
            endDatePicker.setMin(WDate.dayAfterTomorrow().addDays(2).getDate());
            preavvisoMinTxt.setText(preavvisoMinTxt.getText().toString().replace("24","48"));
        }


        approximateTimePicker.setListener(this);
        // Bounds the approximate time to the range from 07:00 to 20:00.
        approximateTimePicker.setMin(new WDate().setHours(7).setMinutes(0).setSeconds(0).getDate());
        approximateTimePicker.setMax(new WDate().setHours(20).setMinutes(0).setSeconds(0).getDate());
        // When no time is stored, the lower bound 07:00 goes to setValueOnlyPicker instead of
        // setValue.
        if (viewModel.getApproximateTime() == null) {
            approximateTimePicker.setValueOnlyPicker(new WDate().setHours(7).setMinutes(0).setSeconds(0).getDate());
        }
    }

    @Override
    public void setViewModel(Prenotazione prenotazione, DisponibilitaOldVm viewModel) {
        // The note is trimmed here, so leading and trailing spaces never reach the model. The
        // pickers have already written their values through the callbacks below.
        viewModel.setNote(noteTxt.getText().toString().trim());
        prenotazione.getAppuntamento().setAvailabilityOld(viewModel);
    }

    @Override
    public void handleErrors(HashMap<String, Integer> errors) {
        // Each key names one of the four fields, and each value is a string resource id; unknown
        // keys are ignored.
        for (Map.Entry<String, Integer> entry : errors.entrySet()) {
            if (entry.getKey().equals("start_date")) {
                startDatePicker.setError(getString(entry.getValue()));
            } else if (entry.getKey().equals("end_date")) {
                endDatePicker.setError(getString(entry.getValue()));
            } else if (entry.getKey().equals("approximate_time")) {
                approximateTimePicker.setError(getString(entry.getValue()));
            } else if (entry.getKey().equals("note")) {
                noteTxt.setError(getString(entry.getValue()));
            }
        }
    }

    @Override
    protected DisponibilitaOldVm instantiateViewModel() {
        return new DisponibilitaOldVm();
    }

    @Override
    protected void onFillViewFields(View view, DisponibilitaOldVm viewModel) {
        // Values of a fresh DisponibilitaOldVm are passed straight to the pickers and the note
        // field.
        startDatePicker.setValue(viewModel.getStartDate());
        endDatePicker.setValue(viewModel.getEndDate());
        approximateTimePicker.setValue(viewModel.getApproximateTime());
        noteTxt.setText(viewModel.getNote());
    }

    @Override
    public void onDateSet(Date dateSelected, int editTextId) {
        // Both date pickers share this callback, so the view id tells which end of the range
        // changed; other ids are ignored.
        if (editTextId == R.id.appointment_start_date) {
            getViewModel().setStartDate(dateSelected);
        } else if (editTextId == R.id.appointment_end_date){
            getViewModel().setEndDate(dateSelected);
        }
    }

    @Override
    public void onTimeSet(Date timeSelected, int editTextId) {
        // There is only one time picker, so the id is not checked.
        getViewModel().setApproximateTime(timeSelected);
    }

}
