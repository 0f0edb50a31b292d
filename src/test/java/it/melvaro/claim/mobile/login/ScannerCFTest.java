/*
 * Drives the login screen's codice fiscale scan end to end under Robolectric. Tapping the camera
 * icon asks for the camera permission, and granting it starts ScannerCFActivity, which at once
 * starts CameraActivity. The photo helper builds that camera's result as a real JPEG, so the
 * scanner decodes actual pixels; the native graphics mode gives the Bitmap real pixel data. A
 * blank photo must leave the scanner open with its unreadable message. A readable one must finish
 * it, and its result, handed back to login, must fill the username field.
 */
package it.melvaro.claim.mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code39Writer;

import it.melvaro.claim.mobile.AppTestBase;
import it.melvaro.claim.mobile.CameraActivity;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.profilo.ScannerCFActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerCFTest extends AppTestBase {

    /** What CameraActivity returns: a photo of the card, its barcode turned by 90 degrees, or a blank one. */
    private static Intent photo(Activity a, String code) throws Exception {
        // Portrait page of 400 by 1000 pixels. The barcode, asked for at 800 by 200, is written
        // transposed: matrix column x goes to row 100 + x and matrix row y to column 100 + y. An
        // 800-wide code therefore lands as a vertical strip, rows 100 to 899 and columns 100 to
        // 299, inside a white margin, which matches the turned card the scanner must cope with.
        int w = 400, h = 1000;
        int[] pixels = new int[w * h];
        // The white fill alone is the blank page used when code is null.
        java.util.Arrays.fill(pixels, Color.WHITE);
        if (code != null) {
            BitMatrix bars = new Code39Writer().encode(code, BarcodeFormat.CODE_39, 800, 200);
            for (int x = 0; x < bars.getWidth(); x++) {
                for (int y = 0; y < bars.getHeight(); y++) {
                    if (bars.get(x, y)) pixels[(100 + x) * w + 100 + y] = Color.BLACK;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        File file = File.createTempFile("tessera", ".jpg", a.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90, so the bars must still decode after lossy compression.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(Uri.fromFile(file));
        // The single photo goes under the "data" extra as a one-item list of file Uris; this is
        // the shape this test hands to the scanner as CameraActivity's result.
        return new Intent().putExtra("data", photos);
    }

    @Test
    public void scannerPutsTheCodiceFiscaleOfTheCardInTheUsername() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.camera_iv).performClick();
        // The tap must first ask for CAMERA. The request code 1 given below is passed back with
        // the grant.
        assertEquals(Manifest.permission.CAMERA, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The shadow application holds the grant, and the permission callback is then delivered by
        // hand.
        login.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent toScanner = shadowOf(login).getNextStartedActivity();
        // The scanner is built from the very intent login started, and its setup must start
        // CameraActivity right away.
        ScannerCFActivity scanner = Robolectric.buildActivity(ScannerCFActivity.class, toScanner).setup().get();
        Intent toCamera = shadowOf(scanner).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());

        // The same toCamera intent answers both tries. A blank page must keep the scanner open so
        // the user can shoot again.
        shadowOf(scanner).receiveResult(toCamera, Activity.RESULT_OK, photo(scanner, null));
        assertFalse(scanner.isFinishing());
        assertEquals(scanner.getString(R.string.scanner_cf_illeggibile),
                ((TextView) scanner.findViewById(R.id.scanner_cf_tv)).getText().toString());

        shadowOf(scanner).receiveResult(toCamera, Activity.RESULT_OK, photo(scanner, "RSSMRA80A01H501U"));
        assertTrue(scanner.isFinishing());
        // Robolectric does not pass results between activities, so the scanner's result code and
        // intent are relayed to login as the answer to toScanner.
        shadowOf(login).receiveResult(toScanner, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("RSSMRA80A01H501U", ((EditText) login.findViewById(R.id.login_et)).getText().toString());
    }
}
