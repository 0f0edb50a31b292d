/*
 * Concrete date field. A tap opens a material date dialog limited by min and max, and the chosen
 * day becomes value. That value is shown as text in the current format and passed to the optional
 * listener. The widget itself is the dialog's callback, so onDateSet always runs on the field that
 * opened the dialog.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;

import com.llollox.androidprojects.wdatelibrary.WDate;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import it.melvaro.claim.mobile.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker: value holds the chosen day at midnight.
 */
public class MaterialDatePicker extends BaseMaterialDateTimePicker implements DatePickerDialog.OnDateSetListener {

    private Listener listener = null;
    /**
     * Default pattern. setFormat changes it only for text written later; text already shown is not
     * reformatted.
     */
    private String format = "dd/MM/yyyy";

    public MaterialDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns this so calls can chain. Passing null removes the listener, and later date choices
     * then notify no one.
     */
    public MaterialDatePicker setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public MaterialDatePicker setFormat(String format) {
        this.format = format;
        return this;
    }

    @Override
    protected void showPickerDialog(FragmentActivity activity) {
        // With no value the picker opens on the earliest day allowed, else on today.
        WDate wDate = new WDate(value != null ? value : min != null ? min : new Date());
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, wDate.getYear(), wDate.getMonth(), wDate.getDay());
        if (min != null) {
            dpd.setMinDate(calendar(min));
        }
        if (max != null) {
            dpd.setMaxDate(calendar(max));
        }
        dpd.show(activity.getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Copies a Date into a Calendar in the default time zone, because the dialog's bounds are set
     * as Calendars.
     */
    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    @Override
    protected String getFormat() {
        return format;
    }

    @Override
    protected int getIcon() {
        return R.drawable.ic_today;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Starts from today at midnight and then overwrites day, month and year, so the stored
        // time of day is always zero.
        value = new WDate().atMidNight().setDay(dayOfMonth).setMonth(monthOfYear).setYear(year).getDate();
        setText(new WDate(value).format(format));
        if (listener != null) {
            // The view id lets one listener tell apart several date fields on the same screen.
            listener.onDateSet(value, getId());
        }
    }

    public interface Listener {
        void onDateSet(Date date, int id);
    }
}
