/*
 * Shows a 24-hour time picker dialog for the field's current value, limited by the min and max
 * times when these are set, and handles the picked time itself as the dialog's listener. onTimeSet
 * stores the picked time in value, writes it into the field using format and then tells the
 * optional Listener. setListener and setFormat return this, so their calls can be chained.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;

import com.llollox.androidprojects.wdatelibrary.WDate;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import it.melvaro.claim.mobile.R;

import java.util.Date;

public class MaterialTimePicker extends BaseMaterialDateTimePicker implements TimePickerDialog.OnTimeSetListener {

    private Listener listener = null;
    private String format = "HH:mm";

    public MaterialTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialTimePicker setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public MaterialTimePicker setFormat(String format) {
        this.format = format;
        return this;
    }

    @Override
    protected void showPickerDialog(FragmentActivity activity) {
        // The dialog opens at the hour and minute of value. The final true argument puts it in
        // 24-hour mode.
        WDate wDate = new WDate(value);
        TimePickerDialog tpd = TimePickerDialog.newInstance(this, wDate.getHours(), wDate.getMinutes(), true);
        // min and max are each optional, and each limit passes its hours, minutes and seconds.
        if (min != null) {
            WDate minWDate = new WDate(min);
            tpd.setMinTime(minWDate.getHours(), minWDate.getMinutes(), minWDate.getSeconds());
        }
        if (max != null) {
            WDate maxWDate = new WDate(max);
            tpd.setMaxTime(maxWDate.getHours(), maxWDate.getMinutes(), maxWDate.getSeconds());
        }
        tpd.show(activity.getFragmentManager(), "Timepickerdialog");
    }

    @Override
    protected String getFormat() {
        // The format field (HH:mm unless changed), as onTimeSet uses: "hh" would show 14:05 as 02:05.
        return format;
    }

    @Override
    protected int getIcon() {
        return R.drawable.ic_access_time;
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Hours, minutes and seconds come from the dialog. The rest of the date comes from a new
        // WDate, not from the previous value.
        WDate wDate = new WDate().setHours(hourOfDay).setMinutes(minute).setSeconds(second);
        value = wDate.getDate();
        setText(wDate.format(format));
        // The listener also receives the view id, so one listener can tell several pickers apart.
        if (listener != null) {
            listener.onTimeSet(wDate.getDate(), getId());
        }
    }

    public static interface Listener {
        void onTimeSet(Date date, int id);
    }

}
