/*
 * Hosts the structure search fragment, passing it the PIC flags and the prestazione from the
 * launching intent. It returns a chosen structure to the caller as the activity result.
 */
package it.melvaro.claim.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.fragment.RicercaFragment;
import it.melvaro.claim.mobile.fragment.strutture.RicercaStruttureInt;
import it.melvaro.claim.mobile.utils.Utils;

public class RicercaStruttureActivity extends BaseActivity implements RicercaStruttureInt{

    public static final String ADD_TO_PIC 		= "add_to_pic";
    public static final String ADD_TO_PIC_PRESTAZIONE 		= "add_to_pic_prestazione";
    public static final String PRESTAZIONE 		= "prestazione";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lifts all thread policy checks for this thread before the fragment loads.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        Bundle args = new Bundle();
        // Missing boolean extras default to false; a missing PRESTAZIONE arrives as null.
        args.putBoolean(ADD_TO_PIC, getIntent().getBooleanExtra(ADD_TO_PIC,false));
        args.putString(PRESTAZIONE, getIntent().getStringExtra(PRESTAZIONE));
        args.putBoolean(ADD_TO_PIC_PRESTAZIONE, getIntent().getBooleanExtra(ADD_TO_PIC_PRESTAZIONE,false));

        setContentView(R.layout.base_linear_container);
        // After a recreation the fragment manager has already restored the search fragment.
        if (savedInstanceState != null)
            return;

        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        String ricercaFragmentClassString = getResources().getString(R.string.ricercaFragment);
        // The fragment class is read from the ricercaFragment string resource.
        RicercaFragment cs = Utils.forName(RicercaFragment.class, ricercaFragmentClassString);
        cs.setArguments(args);
        ft.add(R.id.base_linear_container, cs, "f1");
        ft.commit();
    }

    @Override
    public void setPicData(CitrusStrutturaSanitaria san){
        // The caller reads the structure under "RICERCA_STRUTTURA_KEY" with RESULT_OK, and finish
        // then closes the search screen.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("RICERCA_STRUTTURA_KEY", san);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

}
