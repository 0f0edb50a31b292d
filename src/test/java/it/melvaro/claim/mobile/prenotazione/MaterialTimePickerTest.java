/*
 * Checks MaterialTimePicker, a field that shows a date's time and opens the library's
 * TimePickerDialog. The value set is shown as 24-hour HH:mm, and the dialog opens on that time.
 * The dialog takes setMin and setMax as bounds that include both ends to the minute, and a time
 * chosen through onTimeSet is written back to the field.
 */
package it.melvaro.claim.mobile.prenotazione;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.llollox.androidprojects.wdatelibrary.WDate;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import it.melvaro.claim.mobile.AppTestBase;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.widget.MaterialTimePicker;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MaterialTimePickerTest extends AppTestBase {

    @Test
    public void showsTheValueIn24HoursAndOpensOnItWithinTheBounds() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        MaterialTimePicker picker = new MaterialTimePicker(activity, null);
        picker.setValue(new WDate().setHours(14).setMinutes(5).getDate());
        assertEquals("14:05", picker.getText().toString());

        picker.setMin(new WDate().setHours(7).setMinutes(0).setSeconds(0).getDate());
        picker.setMax(new WDate().setHours(20).setMinutes(0).setSeconds(0).getDate());
        picker.performClick();
        // The dialog is shown through the fragment manager, so the main looper is idled before it
        // is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog dialog = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("Timepickerdialog");
        assertEquals(14, dialog.getSelectedTime().getHour());
        assertEquals(5, dialog.getSelectedTime().getMinute());
        // Bounds are 7:00 and 20:00: 6:59 falls before the minimum, 20:00 is still allowed and
        // 20:01 is past the maximum.
        assertTrue(dialog.isOutOfRange(new Timepoint(6, 59)));
        assertFalse(dialog.isOutOfRange(new Timepoint(20, 0)));
        assertTrue(dialog.isOutOfRange(new Timepoint(20, 1)));

        picker.onTimeSet(dialog, 18, 45, 0);
        assertEquals("18:45", picker.getText().toString());
    }
}
