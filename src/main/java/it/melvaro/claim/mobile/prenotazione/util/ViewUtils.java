/*
 * Hides the on-screen keyboard for the window that holds the given view.
 */
package it.melvaro.claim.mobile.prenotazione.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ViewUtils {

    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must be attached to a window, because its token tells the input method service
        // which window to act on.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
