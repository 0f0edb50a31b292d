package it.melvaro.claim.mobile.activity.ddr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import it.melvaro.android.utils.AppCacheUtils;
import it.melvaro.claim.mobile.AppTestBase;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pratiche.ListaPraticheActivity;

public class DdrTest extends AppTestBase {

    private static final String USER = "RSSMRA80A01H501U";

    private ActivityDDRPager activity;

    /** Logs in, opens the DDR screen and waits for the services and the profile. */
    private void open() {
        loginAs(USER, "Password1");
        activity = Robolectric.buildActivity(ActivityDDRPager.class).setup().get();
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** Picks a service through the tree: the group, then the service. */
    private void scegli(String gruppo, String prestazione) {
        activity.findViewById(R.id.ddr_prestazione_field).performClick();
        View tree = ShadowDialog.getLatestDialog().findViewById(R.id.expandable_container);
        click(tree, gruppo);
        click(tree, prestazione);
    }

    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (click(((ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }

    private void fill(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Returns a photo of the camera for the document requested with CODE, as CameraActivity does. */
    private void foto(int code) throws Exception {
        Uri uri = AppCacheUtils.saveImageToCache(activity);
        try (FileOutputStream out = new FileOutputStream(new File(uri.getPath()))) {
            out.write(new byte[]{1, 2, 3});
        }
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(uri);
        activity.onActivityResult(code, Activity.RESULT_OK, new Intent().putExtra("data", uris));
    }

    @Test
    public void sendsDdrThatClaimsListShows() throws Exception {
        open();
        scegli("Visite specialistiche", "Visita odontoiatrica");
        fill(R.id.ddr_patologia_field, "Carie dentale");
        fill(R.id.ddr_data_fattura_field, "01/12/2026");
        fill(R.id.ddr_num_fattura_field, "F-123");
        fill(R.id.ddr_importo_field, "120.50");
        fill(R.id.ddr_imp_bollo_field, "2.00");
        fill(R.id.ddr_piva_field, "12345678903");
        fill(R.id.ddr_ente_field, "Studio dentistico");
        foto(1400);

        activity.findViewById(R.id.ddr_invia).performClick();
        await(() -> !server.pratiche(USER).isEmpty());
        Map<String, Object> pratica = server.pratiche(USER).get(0);
        assertEquals("Visita odontoiatrica", pratica.get("descrizione"));
        assertEquals(1, pratica.get("documenti"));

        ListView lista = Robolectric.buildActivity(ListaPraticheActivity.class).setup().get()
                .findViewById(R.id.lista_pratiche);
        await(() -> lista.getAdapter() != null);
        assertEquals(1, lista.getAdapter().getCount());
    }
}
