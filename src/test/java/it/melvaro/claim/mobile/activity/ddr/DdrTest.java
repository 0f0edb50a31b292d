/*
 * Drives the DDR pager screen end to end in Robolectric. Each test logs a user in and waits for
 * the screen's loader to close. It picks a service from the tree dialog, fills the invoice fields
 * and attaches photos by faking camera or gallery results. Pressing send either raises an alert
 * listing the failed checks, which send() returns, or passes the checks and submits to the test
 * server, whose stored claims the tests read back. All helpers share the activity field, so it
 * must be built before any helper runs.
 */
package it.melvaro.claim.mobile.activity.ddr;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import it.melvaro.android.utils.AppCacheUtils;
import it.melvaro.claim.mobile.AppTestBase;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pratiche.ListaPraticheActivity;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.fragment.ddr.DDRPrestazione;
import it.melvaro.claim.mobile.item.ImageItem;

public class DdrTest extends AppTestBase {

    /**
     * The same user logs in and keys server.pratiche, so the claims read back belong to this
     * account.
     */
    private static final String USER = "RSSMRA80A01H501U";

    /**
     * Set by open() or directly by a test; every helper below reads it.
     */
    private ActivityDDRPager activity;

    /** Logs in, opens the DDR screen, waits for services and profile, picks a service, fills valid fields. */
    private void open(String gruppo, String prestazione) {
        loginAs(USER, "Password1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(ActivityDDRPager.class).setup().get();
        // The screen starts with a loader while it fetches data. Waiting until no shown dialog is
        // still showing keeps the service tree dialog from being mixed up with it.
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        choose(gruppo, prestazione);
        fill(R.id.ddr_patologia_field, "Carie dentale");
        fill(R.id.ddr_data_fattura_field, "01/12/2026");
        fill(R.id.ddr_num_fattura_field, "F-123");
        fill(R.id.ddr_importo_field, "120.50");
        fill(R.id.ddr_imp_bollo_field, "2.00");
        // This VAT number passes the checks, while checksVatCodeAmountsAndDate shows 12345678901
        // being rejected.
        fill(R.id.ddr_piva_field, "12345678903");
        fill(R.id.ddr_ente_field, "Studio dentistico");
    }

    private void choose(String gruppo, String prestazione) {
        // The service field opens a dialog whose expandable_container holds groups and services.
        // The group is clicked first, then the service, in the order the tree is expanded.
        activity.findViewById(R.id.ddr_prestazione_field).performClick();
        View tree = ShadowDialog.getLatestDialog().findViewById(R.id.expandable_container);
        click(tree, gruppo);
        click(tree, prestazione);
    }

    /**
     * Depth-first search for a TextView whose text matches. A match whose performClick returns
     * false, meaning no click listener, does not end the search, so later matches are still tried.
     * Returns false when nothing was both matched and clicked.
     */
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

    /** Taps the document's photo button, chooses the source and returns the activity started. */
    private IntentForResult source(int button, int choice) {
        activity.findViewById(button).performClick();
        // The first idle lets the source dialog appear. The second lets the chosen button's
        // handler start the camera or gallery activity before it is read.
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(choice).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** A small JPEG in the app cache, as the camera leaves it. */
    private Uri photoFile() throws Exception {
        // saveImageToCache returns a Uri whose path is a file in the app cache. A real JPEG is
        // written there so the screen finds an image file.
        Uri uri = AppCacheUtils.saveImageToCache(activity);
        try (FileOutputStream out = new FileOutputStream(new File(uri.getPath()))) {
            // An 8x8 RGB_565 bitmap at quality 50 is enough to yield a valid, non-empty JPEG.
            Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 50, out);
        }
        return uri;
    }

    /** Takes N photos for the document's button through the camera. */
    private void camera(int button, int n) throws Exception {
        // BUTTON_POSITIVE is the camera choice; the gallery is BUTTON_NEUTRAL, as
        // galleryPhotoIsCopiedToCache shows.
        IntentForResult started = source(button, AlertDialog.BUTTON_POSITIVE);
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < n; i++)
            uris.add(photoFile());
        // The photo Uris go back as an ArrayList extra named data, answering the request the
        // screen started; n photos become n grid items.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("data", uris));
    }

    /** Presses send; returns the message shown ("" when none, or only the loader) and closes it. */
    private String send() {
        // Clearing the shadow's record first keeps a message left by an earlier send from being
        // returned as this one's.
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.ddr_invia).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // No alert, or only the progress loader, means every check passed and the request went
        // out.
        if (alert == null || alert instanceof ProgressDialog)
            return "";
        // Dismissing first leaves no open alert for the next send; the shadow still holds the
        // message after dismiss.
        alert.dismiss();
        return shadowOf(alert).getMessage().toString();
    }

    private boolean lists(String message, int error) {
        // One alert can list several errors, so a containment check is used rather than equality.
        return message.contains(activity.getString(error));
    }

    private GridView grid() {
        return activity.findViewById(R.id.gridView);
    }

    @Test
    public void sendsDdrThatClaimsListShows() throws Exception {
        open("Fisioterapia", "Seduta di fisioterapia");
        // A physiotherapy session shows the CV photo button, and switching to the dental visit
        // hides it again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ddr_acquisisci_foto_CV).getVisibility());
        choose("Visite specialistiche", "Visita odontoiatrica"); // lists no certificate
        assertEquals(View.GONE, activity.findViewById(R.id.ddr_acquisisci_foto_CV).getVisibility());
        camera(R.id.ddr_acquisisci_foto_FT, 1);
        // Empty result: the checks passed, so the claim is submitted and await waits for the
        // server to record it.
        assertEquals("", send());
        await(() -> !server.pratiche(USER).isEmpty());
        assertEquals("Visita odontoiatrica", server.pratiche(USER).get(0).get("descrizione"));

        // A fresh claims list screen loads from the same server and shows exactly the one
        // submitted claim.
        ListView lista = Robolectric.buildActivity(ListaPraticheActivity.class).setup().get()
                .findViewById(R.id.lista_pratiche);
        await(() -> lista.getAdapter() != null);
        assertEquals(1, lista.getAdapter().getCount());
    }

    @Test
    public void asksForTheCertificateThenShowsAFailedSend() throws Exception {
        open("Fisioterapia", "Seduta di fisioterapia");
        camera(R.id.ddr_acquisisci_foto_PM, 1);
        camera(R.id.ddr_acquisisci_foto_FT, 1);
        // Prescription and invoice photos alone are not enough for this service, so the alert
        // names the missing CV.
        assertTrue(lists(send(), R.string.error_CV));
        camera(R.id.ddr_acquisisci_foto_CV, 1);
        // Stopping the server after the checks pass makes only the submission fail. send still
        // returns empty because only the loader was up, and the failure later appears as a
        // MaterialDialog.
        server.stop();
        assertEquals("", send());
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertTrue(server.pratiche(USER).isEmpty());
    }

    @Test
    public void aFailedLoadClosesTheLoaderWithAnError() {
        loginAs(USER, "Password1");
        server.stop();
        // The server is stopped before the screen is built, so its initial load fails.
        activity = Robolectric.buildActivity(ActivityDDRPager.class).setup().get();
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoaderDialog && d.isShowing()));
        // Once the loader is gone, some showing alert must carry exactly the generic_error text.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && activity.getString(R.string.generic_error).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
    }

    @Test
    public void checksVatCodeAmountsAndDate() {
        // No photo yet, so every attempt stops at the checks.
        open("Visite specialistiche", "Visita odontoiatrica");
        // With patologia cleared, the alert lists it together with the missing invoice photo.
        fill(R.id.ddr_patologia_field, "");
        String msg = send();
        assertTrue(lists(msg, R.string.error_FT) && lists(msg, R.string.error_patologia));
        fill(R.id.ddr_patologia_field, "Carie dentale");
        fill(R.id.ddr_piva_field, "12345678901");
        msg = send();
        // The new VAT number is now the only field fault besides the photo, so error_patologia
        // must be gone from this message.
        assertTrue(lists(msg, R.string.error_piva_nonValida) && !lists(msg, R.string.error_patologia));
        fill(R.id.ddr_piva_field, "1234567890A");
        // A letter in the 11-character number gives error_piva_char. A 16-character code in lower
        // case gives error_piva_max. The same code in upper case raises neither, so that
        // upper-case form is accepted.
        assertTrue(lists(send(), R.string.error_piva_char));
        fill(R.id.ddr_piva_field, "rssmra80a01h501u");
        assertTrue(lists(send(), R.string.error_piva_max));
        fill(R.id.ddr_piva_field, "RSSMRA80A01H501U");
        msg = send();
        assertFalse(lists(msg, R.string.error_piva_max) || lists(msg, R.string.error_piva_nonValida));

        // Limits traced here: 2000.01 exceeds the maximum amount but 2000 does not. Stamp duty
        // 1.80 is below the minimum but 1.81 is not. An invoice dated now plus 86400000 ms, one
        // day ahead, is out of period, but today is not.
        fill(R.id.ddr_importo_field, "2000.01");
        fill(R.id.ddr_imp_bollo_field, "1.80");
        fill(R.id.ddr_data_fattura_field, new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + 86400000L)));
        msg = send();
        assertTrue(lists(msg, R.string.error_maxImporto) && lists(msg, R.string.error_minImpBollo)
                && lists(msg, R.string.error_dtFattura_fuoriPeriodo));
        fill(R.id.ddr_importo_field, "2000");
        fill(R.id.ddr_imp_bollo_field, "1.81");
        fill(R.id.ddr_data_fattura_field, new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        msg = send();
        assertFalse(lists(msg, R.string.error_maxImporto) || lists(msg, R.string.error_minImpBollo)
                || lists(msg, R.string.error_dtFattura_fuoriPeriodo));
        // Emptying patologia again still raises its error after the other fields were fixed.
        fill(R.id.ddr_patologia_field, "");
        assertTrue(lists(send(), R.string.error_patologia));
    }

    @Test
    public void deselectedPhotosAreLeftOut() throws Exception {
        open("Visite specialistiche", "Visita odontoiatrica");
        // Two photos give two grid items, and clicking each one deselects it.
        camera(R.id.ddr_acquisisci_foto_FT, 2);
        for (int i = 0; i < 2; i++)
            grid().performItemClick(grid().getAdapter().getView(i, null, grid()), i, i);
        // With both deselected, no invoice photo counts, so error_FT comes back.
        assertTrue(lists(send(), R.string.error_FT));
        // Only item 1 is selected again, and the server records one document, so the deselected
        // item is left out.
        grid().performItemClick(grid().getAdapter().getView(1, null, grid()), 1, 1);
        assertEquals("", send());
        await(() -> !server.pratiche(USER).isEmpty());
        assertEquals(1, server.pratiche(USER).get(0).get("documenti"));
    }

    @Test
    public void missingPrescriptionOnlyWarnsForFsi4all() throws Exception {
        open("Visite specialistiche", "Visita specialistica");
        camera(R.id.ddr_acquisisci_foto_FT, 1);
        // Without a prescription photo this service raises error_PM.
        assertTrue(lists(send(), R.string.error_PM));

        // The fragment under tag DDR_TAG_1 holds a private appCategory. Reflection sets it to
        // FSI4ALL to take that category's path without another login.
        DDRPrestazione page = (DDRPrestazione) activity.getSupportFragmentManager().findFragmentByTag("DDR_TAG_1");
        java.lang.reflect.Field category = DDRPrestazione.class.getDeclaredField("appCategory");
        category.setAccessible(true);
        category.set(page, "FSI4ALL");
        // For that category the missing prescription yields just warning_prescrizione as the whole
        // alert text, and no claim is stored.
        assertEquals(activity.getString(R.string.warning_prescrizione), send());
        assertTrue(server.pratiche(USER).isEmpty());
    }

    @Test
    public void galleryPhotoIsCopiedToCache() throws Exception {
        open("Visite specialistiche", "Visita odontoiatrica");
        // The neutral button picks the gallery, which is started as ACTION_GET_CONTENT.
        IntentForResult started = source(R.id.ddr_acquisisci_foto_FT, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        // The gallery result returns one Uri as intent data, unlike the camera's list in the data
        // extra.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(photoFile()));
        ImageItem item = (ImageItem) grid().getAdapter().getItem(0);
        // The grid item is marked as coming from the gallery and points at a non-empty file.
        assertTrue(item.isFromGallery() && new File(item.getUrl().getPath()).length() > 0);
    }

    @Test
    public void calendarWritesTheChosenDate() {
        open("Visite specialistiche", "Visita odontoiatrica");
        activity.findViewById(R.id.ddr_data_fattura_field).performClick();
        shadowOf(getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 10 is November and the field shows day 05 with
        // month 11.
        picker.updateDate(2026, 10, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("05/11/2026", ((TextView) activity.findViewById(R.id.ddr_data_fattura_field)).getText().toString());
    }
}
