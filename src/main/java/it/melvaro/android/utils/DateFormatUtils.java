package it.melvaro.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    /** The date written in the pattern, or null when the text does not fit it. */
    public static Date dateFromString(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ITALY);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
