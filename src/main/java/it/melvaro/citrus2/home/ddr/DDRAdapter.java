/*
 * Turns an HTML string into styled text, using the flag-taking Html.fromHtml on Android N and
 * later and the one-argument form before.
 */
package it.melvaro.citrus2.home.ddr;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class DDRAdapter {

    /** Html.fromHtml with the flags newer releases ask for. */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
