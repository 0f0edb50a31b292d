package it.melvaro.claim.mobile.calendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import it.melvaro.claim.mobile.CitrusConstants;

/**
 * Date picker. NO_NEXT forbids days after today, NO_PREV days before it; SHOW_TIME is accepted but
 * no caller asks for the time, so only the date is offered. The chosen day goes to the target
 * fragment as DATA_SELEZIONATA, dd/MM/yyyy.
 */
public class DialogCalendar extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public static final String NO_NEXT = "NO_NEXT";
    public static final String NO_PREV = "NO_PREV";
    public static final String SHOW_TIME = "SHOW_TIME";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar oggi = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(getActivity(), this,
                oggi.get(Calendar.YEAR), oggi.get(Calendar.MONTH), oggi.get(Calendar.DAY_OF_MONTH));
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        if (args.getBoolean(NO_NEXT))
            picker.getDatePicker().setMaxDate(oggi.getTimeInMillis());
        if (args.getBoolean(NO_PREV))
            picker.getDatePicker().setMinDate(oggi.getTimeInMillis());
        return picker;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar scelta = Calendar.getInstance();
        scelta.set(year, month, dayOfMonth);
        Intent data = new Intent();
        data.putExtra(CitrusConstants.SELECTED_DATE,
                new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY).format(scelta.getTime()));
        if (getTargetFragment() != null)
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
    }
}
