package it.melvaro.claim.mobile;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Full-screen preview of a DDR photo: the Uri of the extra "photo_preview". The extra
 * "fromGallery" tells a picture chosen from the gallery from one taken with the camera, as the
 * title says.
 */
public class DDRPhotoPreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);

        setTitle(getIntent().getBooleanExtra("fromGallery", false)
                ? R.string.preview_da_galleria : R.string.preview_da_fotocamera);

        Uri uri = getIntent().getParcelableExtra("photo_preview");
        ((ImageView) findViewById(R.id.photo_preview_iv)).setImageURI(uri);
    }
}
