package it.melvaro.claim.mobile.prenotazione.network.error;

import android.app.Activity;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.model.response.IscrittoServiceResponse;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Turns a failed call into a message for the user: the server's own message when its answer
 * carries one, no_signal when the server was not reached, generic_error otherwise.
 */
public class CommonHttpErrorHandler {

    /** Shows the message in a toast, leaving the screen as it is (e.g. the splash). */
    public static final int MODE_TOAST = 2;

    private final Activity activity;
    private final Integer mode;

    /** MODE is how the message is shown: MODE_TOAST, otherwise a dialog. */
    public CommonHttpErrorHandler(Activity activity, Integer mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /** The message of the fund's envelope in an HTTP error's body, or null. */
    public static String serverMessage(Throwable e) {
        if (e instanceof HttpException) {
            try {
                IscrittoServiceResponse<?> body = new Gson().fromJson(
                        ((HttpException) e).response().errorBody().string(), IscrittoServiceResponse.class);
                return body == null ? null : body.getMessaggio();
            } catch (Exception ignored) {
                // not the fund's envelope
            }
        }
        return null;
    }

    public static String message(Activity activity, Throwable e) {
        if (e instanceof IOException) {
            return activity.getString(R.string.no_signal);
        }
        String message = serverMessage(e);
        return message != null ? message : activity.getString(R.string.generic_error);
    }

    public void handle(Throwable e) {
        if (activity.isFinishing()) {
            return;
        }
        String message = message(activity, e);
        if (mode != null && mode == MODE_TOAST) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } else {
            new MaterialDialog.Builder(activity)
                    .title(R.string.dialog_warning_title)
                    .content(message)
                    .positiveText(R.string.ok)
                    .show();
        }
    }
}
