/*
 * Serves as the home screen: it loads a menu fragment into its container once, and offers handlers
 * that each start another screen with an explicit intent. openPrenotazioni alone picks its target
 * at run time from resources: a boolean chooses SceltaPacchettoActivity, or else a class name read
 * from a string resource names the screen to open.
 */
package it.melvaro.citrus_saniinveneto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import it.melvaro.citrus_saniinveneto.fragment.MenuFragment;
import it.melvaro.claim.mobile.ContattiActivity;
import it.melvaro.claim.mobile.RicercaStruttureActivity;
import it.melvaro.claim.mobile.VideoActivity;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.activity.ddr.ActivityDDRPager;
import it.melvaro.claim.mobile.activity.pratiche.ListaPraticheActivity;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltapacchetto.SceltaPacchettoActivity;
import it.melvaro.claim.mobile.utils.Utils;

public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // A null bundle means a first creation; on re-creation the fragment manager restores the
        // menu fragment itself, so adding it again would place a second copy in the container.
        if (savedInstanceState == null) {
            MenuFragment fragmentMenu = new MenuFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container_id, fragmentMenu);
            transaction.commit();
        }
    }


    /**
     * Takes a View, the signature a layout's onClick attribute needs; the same holds for the other
     * openers below.
     */
    public void playVideo(View view) {
        Intent intent = new Intent(this, VideoActivity.class);
        startActivity(intent);
    }

    public void openContatti(View view) {
        Intent intent = new Intent(this, ContattiActivity.class);
        startActivity(intent);
    }

    public void openPrenotazioni(View v) {
        Intent intent;

        // The boolean resource decides which flow opens, so it can differ across resource
        // configurations without touching this code.
        boolean newPicOdontoPrev = getResources().getBoolean(R.bool.new_pic_solo_odontoiatriche_prevenzione);
        if(newPicOdontoPrev){
            intent = new Intent(this, SceltaPacchettoActivity.class);
        }else{
            Activity picActivity;
            String picActivityClassString = getResources().getString(R.string.PicActivity);

            // The intent targets the run-time class of the object Utils.forName returns for that
            // name, so the string resource picks which screen opens.
            picActivity = Utils.forName(Activity.class,picActivityClassString);

            intent = new Intent(this, picActivity.getClass());
        }

        startActivity(intent);
    }

    public void openDDR(View view) {
        Intent intent = new Intent(this, ActivityDDRPager.class);
        startActivity(intent);
    }

    public void openPratiche(View view) {
        Intent intent = new Intent(this, ListaPraticheActivity.class);
        startActivity(intent);
    }

    public void openRicercaStrutture(View view) {
        Intent intent = new Intent(this, RicercaStruttureActivity.class);
        startActivity(intent);
    }
}
