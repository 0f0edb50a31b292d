/*
 * Builds a new booking bean from the extras tipo_pic and seconda_copertura (false when absent). It
 * then places the beneficiary step in the main_activity_pic container under the tag "select", with
 * the bean as its serialized argument.
 */
package it.melvaro.claim.mobile.activity.pic;

import android.os.Bundle;

import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.fragment.PicWeekendSalute.PicWSBeneficiario;

/**
 * The dental booking (extras tipo_pic and seconda_copertura): the beneficiary, the facility and
 * the dates step, each in main_activity_pic.
 */
public class ActivityPicPager extends PicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_pager);
        // Only on a fresh start: after recreation the fragment manager restores the step and its
        // arguments, and replacing it again would restart the booking.
        if (savedInstanceState == null) {
            CitrusPicOnlinePrestazione citrusPic = new CitrusPicOnlinePrestazione();
            citrusPic.setTipoPic(getIntent().getStringExtra("tipo_pic"));
            citrusPic.setSecondaCopertura(getIntent().getBooleanExtra("seconda_copertura", false));
            PicWSBeneficiario beneficiario = new PicWSBeneficiario();
            Bundle args = new Bundle();
            args.putSerializable(CitrusConstants.CITRUS_PIC, citrusPic);
            beneficiario.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_activity_pic, beneficiario, "select").commit();
        }
    }
}
