package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;

import com.llollox.androidprojects.wdatelibrary.WDate;
import com.rengwuxian.materialedittext.MaterialEditText;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.util.Util;

import java.util.Date;

/**
 * A field that is not typed into: a tap opens the subclass's picker, between min and max and
 * starting from value. The text shows value in getFormat().
 */
public abstract class BaseMaterialDateTimePicker extends MaterialEditText {

    protected Date value;
    protected Date min;
    protected Date max;

    public BaseMaterialDateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Not focusable, so no keyboard opens and the first tap is a click.
        setFocusable(false);
        setOnClickListener(v -> showPickerDialog((FragmentActivity) getContext()));
        setCompoundDrawablesWithIntrinsicBounds(null, null,
                Util.getTintedVectorDrawable(context, getIcon(), R.color.material_grey500), null);
    }

    public void setMin(Date min) {
        this.min = min;
    }

    public void setMax(Date max) {
        this.max = max;
    }

    /** Shows the value; null empties the field and leaves the picker's starting point. */
    public void setValue(Date value) {
        if (value == null) {
            setText("");
            return;
        }
        this.value = value;
        setText(new WDate(value).format(getFormat()));
    }

    /** Where the picker opens, without showing it in the field. */
    public void setValueOnlyPicker(Date value) {
        this.value = value;
    }

    public abstract BaseMaterialDateTimePicker setFormat(String format);

    protected abstract void showPickerDialog(FragmentActivity activity);

    protected abstract String getFormat();

    protected abstract int getIcon();
}
