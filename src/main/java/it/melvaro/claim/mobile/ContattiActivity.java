package it.melvaro.claim.mobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The fund's contacts. Tapping the phone number opens the dialer, tapping the address opens a new
 * e-mail to it; both are bound in the layout.
 */
public class ContattiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contatti);
    }

    public void chiama(View view) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.contatti_telefono))));
    }

    public void scrivi(View view) {
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contatti_email))));
    }
}
