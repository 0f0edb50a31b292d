/*
 * Copies an asset to a file of the same name in the cache directory, then opens it as a PDF
 * through a FileProvider content Uri. The activity finishes at once in every case, so it shows no
 * screen of its own.
 */
package it.melvaro.claim.mobile.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import it.melvaro.claim.mobile.R;

/**
 * Opens the PDF asset named by the extra "docType" in a viewer app: the asset is copied to the
 * cache and shared through the app's FileProvider.
 */
public class DocumentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String docType = getIntent().getStringExtra("docType");
        File file = new File(getCacheDir(), docType);
        try (InputStream in = getAssets().open(docType); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the asset, which stops the loop; each pass writes only
            // the n bytes just read.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            Intent view = new Intent(Intent.ACTION_VIEW);
            view.setDataAndType(uri, "application/pdf");
            // The viewer app gets read access to the content Uri through this flag.
            view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(view);
        } catch (IOException | ActivityNotFoundException e) {
            // A failed copy and a device with no app for PDFs both end here.
            Toast.makeText(this, R.string.documento_non_apribile, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
