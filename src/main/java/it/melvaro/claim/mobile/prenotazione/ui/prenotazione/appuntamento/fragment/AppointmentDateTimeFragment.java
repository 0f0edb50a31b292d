/*
 * Edits the exact date and time of an appointment in the booking step, using one working WDate
 * that the date picker and the time picker each update in part. The date picker changes only day,
 * month and year, and the time picker changes only hours, minutes and seconds. After either change
 * the combined value is written back to the shared Prenotazione, which also clears any
 * availability range, so an exact date and an availability window are never kept together.
 * Midnight marks a time that has not been chosen yet.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.fragment;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.llollox.androidprojects.wdatelibrary.WDate;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.util.Util;
import it.melvaro.claim.mobile.prenotazione.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppointmentDateTimeFragment extends BaseStepFragment<Date> implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Uses the device locale: abbreviated weekday, two-digit day, abbreviated month and four-digit
     * year. The time format is 24-hour, so 9:05 in the evening shows as 21:05.
     */
    private static final SimpleDateFormat DATE_SDF = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault());
    private static final SimpleDateFormat TIME_SDF = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private MaterialEditText dateTxt;
    private MaterialEditText timeTxt;
    private WDate wDate;
    private TextView preavvisoMinTxt;

    @Override
    public int getContentLayoutId() {
        return R.layout.prenotazione_appointment_datetime_fragment;
    }

    @Override
    protected void bindViews(View view) {
        dateTxt = (MaterialEditText) view.findViewById(R.id.appointment_date);
        timeTxt = (MaterialEditText) view.findViewById(R.id.appointment_time);
        preavvisoMinTxt = (TextView) view.findViewById(R.id.tv_preavviso_minimo);
    }

    @Override
    protected Date getViewModel(Prenotazione prenotazione) {
        return prenotazione.getAppuntamento().getDate();
    }

    @Override
    protected void onViewIsReady(View view, Date date) {
        // wDate is built from the model before any listener is attached, so the pickers, reachable
        // only through those listeners, always find it set.
        wDate = new WDate(date);
        // TYPE_NULL stops the keyboard from editing the field. The focus listener handles the
        // first tap, which only gives focus and fires no click, and the click listener handles
        // taps on a field that already has focus.
        dateTxt.setInputType(InputType.TYPE_NULL);
        dateTxt.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            if (hasFocus) {
                AppointmentDateTimeFragment.this.showDatePickerDialog(v);
            }
        });

        dateTxt.setOnClickListener(AppointmentDateTimeFragment.this::showDatePickerDialog);

        dateTxt.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                Util.getTintedVectorDrawable(getActivity(), R.drawable.ic_today, R.color.material_grey500),
                null);


        timeTxt.setInputType(InputType.TYPE_NULL);
        timeTxt.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            if (hasFocus) {
                    AppointmentDateTimeFragment.this.showTimePickerDialog(v);
            }
        });
        timeTxt.setOnClickListener(AppointmentDateTimeFragment.this::showTimePickerDialog);

        timeTxt.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                Util.getTintedVectorDrawable(getActivity(), R.drawable.ic_access_time, R.color.material_grey500),
                null);

        // Without the 24-hour limit, the 24 in the notice text becomes 48, matching the later
        // minimum date set in showDatePickerDialog.
        if(!getResources().getBoolean(R.bool.has_24_hour_limit)) {
            preavvisoMinTxt.setText(preavvisoMinTxt.getText().toString().replace("24","48"));
        }
    }

    @Override
    public void setViewModel(Prenotazione prenotazione, Date date) {
        // The availability is cleared before the date is stored, so choosing an exact date or time
        // discards any availability entered earlier.
        prenotazione.getAppuntamento().setAvailability(null);
        prenotazione.getAppuntamento().setDate(date);
    }

    @Override
    public void handleErrors(HashMap<String, Integer> errors) {
        // Values are string resource ids; keys other than date and time are ignored.
        for (Map.Entry<String, Integer> entry : errors.entrySet()) {
            if (entry.getKey().equals("date")) {
                dateTxt.setError(getString(entry.getValue()));
            } else if (entry.getKey().equals("time")) {
                timeTxt.setError(getString(entry.getValue()));
            }
        }
    }

    @Override
    protected Date instantiateViewModel() {
        // The default is the epoch moved to midnight, and midnight is what onTimeSet and
        // showTimePickerDialog treat as no time chosen.
        return new WDate(new Date(0)).atMidNight().getDate();
    }

    @Override
    protected void onFillViewFields(View view, Date viewModel) {
        dateTxt.setText(DATE_SDF.format(viewModel));
        timeTxt.setText(TIME_SDF.format(viewModel));
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Only the date parts change, so a time picked earlier is kept. The picker reports months
        // zero-based, following the Calendar convention.
        wDate.setDay(dayOfMonth).setMonth(monthOfYear).setYear(year);
        dateTxt.setText(DATE_SDF.format(wDate.getDate()));

        setViewModel(listener.getPrenotazione(), wDate.getDate());
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        wDate.setHours(hourOfDay).setMinutes(minute).setSeconds(second);
        // A time of exactly 00:00 is stored but shown empty, since midnight reads as unset.
        timeTxt.setText(wDate.isAtMidNight() ? "" : TIME_SDF.format(wDate.getDate()));

        setViewModel(listener.getPrenotazione(), wDate.getDate());
    }

    private void showDatePickerDialog(View v) {
        ViewUtils.hideSoftKeyboard(getActivity(), v);

        DatePickerDialog dpd = DatePickerDialog.newInstance(
                AppointmentDateTimeFragment.this,
                wDate.getYear(),
                wDate.getMonth(),
                wDate.getDay()
        );

        // With the 24-hour limit the earliest selectable day is the day after tomorrow; without
        // it, one day later still. Only the date is limited, since the time picker gets no
        // minimum.
        Calendar minDateCal = Calendar.getInstance();
        if(getResources().getBoolean(R.bool.has_24_hour_limit)) {
            minDateCal.setTime(WDate.dayAfterTomorrow().addDays(0).getDate());
        }
        else {
            minDateCal.setTime(WDate.dayAfterTomorrow().addDays(1).getDate());
        }

        dpd.setMinDate(minDateCal);

        // The dialog is shown through the activity's framework fragment manager, not a support
        // one.
        dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    final void showTimePickerDialog(View v) {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        // With no time chosen yet the picker opens at noon
        WDate date;
        if (wDate.isAtMidNight()) {
            date = new WDate().setHours(12).setMinutes(0).setSeconds(0);
        } else {
            date = wDate;
        }

        // The last argument selects 24-hour mode. A stored 00:00 opens the picker at 12:00 and a
        // stored 15:30 opens it at 15:30; only the hour and minute of the value passed are used.
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                AppointmentDateTimeFragment.this,
                date.getHours(),
                date.getMinutes(),
                true
        );
        tpd.show(getActivity().getFragmentManager(), "Timepickerdialog");
    }

}
