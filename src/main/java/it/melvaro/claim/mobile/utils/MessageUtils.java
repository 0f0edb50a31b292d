/*
 * Builds warning and error alerts. Each public method only picks a title and the message text,
 * then hands them to show, which adds the single OK button.
 */
package it.melvaro.claim.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

import it.melvaro.claim.mobile.R;

/**
 * Blocking messages with a single OK button.
 */
public class MessageUtils {

    public static void createAlertView(int message, Activity activity) {
        show(R.string.dialog_warning_title, activity.getString(message), activity);
    }

    /** One line per message, in the order given. */
    public static void createAlertView(List<Integer> messages, Activity activity) {
        // Example: the ids of two messages give "- first", a newline, then "- second". An empty
        // list gives an empty message under the warning title.
        StringBuilder text = new StringBuilder();
        for (Integer message : messages) {
            if (text.length() > 0)
                text.append('\n');
            text.append("- ").append(activity.getString(message));
        }
        show(R.string.dialog_warning_title, text.toString(), activity);
    }

    public static void createErrorView(int message, Activity activity) {
        show(R.string.dialog_error_title, activity.getString(message), activity);
    }

    /**
     * A null button listener still dismisses the dialog on press, so OK needs no handler.
     */
    private static void show(int title, String message, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
