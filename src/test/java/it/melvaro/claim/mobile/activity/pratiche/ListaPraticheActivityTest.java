/*
 * Checks that the claims list screen first asks for a login, then shows only the logged-in
 * member's claims. The test server holds three claims across two members. The activity is started,
 * and its login request is answered with RESULT_OK. The test then waits for the list adapter and
 * reads the text views of individual rows, including how the amount is formatted.
 */
package it.melvaro.claim.mobile.activity.pratiche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import it.melvaro.claim.mobile.AppTestBase;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ListaPraticheActivityTest extends AppTestBase {

    @Test
    public void logsInThenListsTheMembersClaims() {
        server.pratiche("RSRLWX43Y41X667P").add(pratica("DDR", "IN LAVORAZIONE", "10/12/2026", 12.5));
        server.pratiche("RSRLWX43Y41X667P").add(pratica("PIC", "PRENOTATA", "11/12/2026", null));
        // This claim belongs to another member, so the expected count of 2 below shows that the
        // list is limited to the logged-in member.
        server.pratiche("BNCLRA85M41L736X").add(pratica("DDR", "LIQUIDATA", "01/12/2026", 99));

        // setup() runs create, start and resume, and by then the activity has already launched
        // LoginActivity for a result, which the next line takes from the shadow.
        ListaPraticheActivity activity = Robolectric.buildActivity(ListaPraticheActivity.class).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        // The login happens before the result is handed back, so when the activity reacts to
        // RESULT_OK the member is already logged in.
        loginAs("RSRLWX43Y41X667P", "Password1");
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        ListView list = activity.findViewById(R.id.lista_pratiche);
        // The list is filled only after the server answers, so the adapter stays null until then.
        await(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        View ddr = list.getAdapter().getView(0, null, list);
        assertEquals("DDR", text(ddr, R.id.pratica_tipo));
        assertEquals("IN LAVORAZIONE", text(ddr, R.id.pratica_stato));
        assertEquals("10/12/2026", text(ddr, R.id.pratica_data));
        String importo = text(ddr, R.id.pratica_importo);
        // 12.5 is shown with a comma and two decimals, as "12,50", plus the euro sign; contains()
        // leaves the symbol's position and spacing free.
        assertTrue(importo, importo.contains("12,50") && importo.contains("€"));
        // A claim whose importo is null shows an empty amount, not a zero.
        assertEquals("", text(list.getAdapter().getView(1, null, list), R.id.pratica_importo));
    }

    /**
     * Builds one claim in the shape the test server stores, with one map entry per field; importo
     * may be null.
     */
    private static Map<String, Object> pratica(String tipo, String stato, String data, Number importo) {
        Map<String, Object> p = new HashMap<>();
        p.put("tipo", tipo);
        p.put("stato", stato);
        p.put("data", data);
        p.put("importo", importo);
        return p;
    }

    /**
     * Casts the view to TextView, so it fails if the id names another kind of view or is absent
     * from the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
