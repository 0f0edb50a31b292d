package it.melvaro.claim.mobile.activity.profilo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code39Reader;

import it.melvaro.claim.mobile.CameraActivity;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Reads the codice fiscale from the Code 39 barcode of the health card: takes a photo through
 * CameraActivity and returns the code as the extra codice_fiscale with RESULT_OK. An unreadable
 * photo says so and the member can take another.
 */
public class ScannerCFActivity extends BaseActivity {

    private TextView messaggio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_cf);
        messaggio = (TextView) findViewById(R.id.scanner_cf_tv);
        if (savedInstanceState == null) scatta(null);
    }

    public void scatta(View view) {
        startActivityForResult(new Intent(this, CameraActivity.class), CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) return;
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        ArrayList<Uri> foto = (ArrayList<Uri>) data.getSerializableExtra("data");
        String codice = leggiCodice(foto.get(foto.size() - 1));
        if (codice == null) {
            messaggio.setText(R.string.scanner_cf_illeggibile);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("codice_fiscale", codice));
            finish();
        }
    }

    /** The text of the Code 39 barcode in the photo, or null; tried upright and turned by 90 degrees. */
    private static String leggiCodice(Uri foto) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(foto.getPath(), options);
        // at most about 2000 pixels a side, enough for the barcode and light on memory
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 2000);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(foto.getPath(), options);
        if (bitmap == null) return null;
        Matrix quarto = new Matrix();
        quarto.postRotate(90);
        for (int giro = 0; giro < 2; giro++) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            BinaryBitmap immagine = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            try {
                return new Code39Reader().decode(immagine, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
            } catch (ReaderException e) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, quarto, true);
            }
        }
        return null;
    }
}
