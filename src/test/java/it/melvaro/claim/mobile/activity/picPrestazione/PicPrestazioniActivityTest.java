package it.melvaro.claim.mobile.activity.picPrestazione;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import it.melvaro.android.utils.AppCacheUtils;
import it.melvaro.claim.mobile.AppTestBase;
import it.melvaro.claim.mobile.CameraActivity;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.fragment.picPrestazione.SelezionaDateAppuntamento;

public class PicPrestazioniActivityTest extends AppTestBase {

    private static final String ROSSI = "RSSMRA80A01H501U";

    private ActivityController<PicPrestazioniActivity> controller;

    private PicPrestazioniActivity apri() {
        controller = Robolectric.buildActivity(PicPrestazioniActivity.class).setup();
        return controller.get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Searches by town in the facility form shown in the activity, then taps the first result. */
    private void scegliStruttura(FragmentActivity a, String localita) {
        ((EditText) a.findViewById(R.id.comune_edit)).setText(localita);
        a.findViewById(R.id.button_cerca).performClick();
        await(() -> a.getSupportFragmentManager().findFragmentByTag("lista_str") != null);
        ListView lista = (ListView) a.getSupportFragmentManager().findFragmentByTag("lista_str").getView();
        lista.performItemClick(null, 0, 0);
        idle();
    }

    /** Fills the dates step and sends; returns the text of the outcome dialog. */
    private String invia(FragmentActivity a, String dal, String al) {
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_activity_pic) instanceof SelezionaDateAppuntamento);
        ((TextView) a.findViewById(R.id.pic_data_dal)).setText(dal);
        ((TextView) a.findViewById(R.id.pic_data_al)).setText(al);
        Dialog prima = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.pic_invia).performClick();
        await(() -> ShadowDialog.getLatestDialog() != prima);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void visitaConFotoFinoAllaPrenotazione() throws Exception {
        loginAs(ROSSI, "Password1");
        PicPrestazioniActivity a = apri();
        a.findViewById(R.id.layout_visita).performClick();
        idle();
        ((Spinner) a.findViewById(R.id.pic_beneficiario)).setSelection(1);
        ((EditText) a.findViewById(R.id.pic_prestazione)).setText("visita cardiologica");
        a.findViewById(R.id.pic_foto).performClick();
        idle();
        DialogFragment scelta = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("fotoVisita");
        shadowOf(a).clearNextStartedActivities();
        ((AlertDialog) scelta.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        Uri foto = AppCacheUtils.saveImageToCache(a);
        try (FileOutputStream out = new FileOutputStream(new File(foto.getPath()))) {
            out.write(new byte[] {1, 2, 3});
        }
        ArrayList<Uri> foto1 = new ArrayList<>();
        foto1.add(foto);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", foto1));
        controller.pause().resume();
        idle();
        scegliStruttura(a, "PADOVA");
        a.findViewById(R.id.pic_sms).performClick();

        assertEquals(a.getString(R.string.pic_inviata), invia(a, "20/12/2026", "23/12/2026"));
        List<Map<String, Object>> pratiche = server.pratiche(ROSSI);
        assertEquals(1, pratiche.size());
        assertEquals("PIC", pratiche.get(0).get("tipo"));
        assertEquals("visita cardiologica - POLIAMBULATORIO SAN MARCO (ANNA BIANCHI)", pratiche.get(0).get("descrizione"));
        assertEquals(1, pratiche.get(0).get("allegati"));
    }
}
