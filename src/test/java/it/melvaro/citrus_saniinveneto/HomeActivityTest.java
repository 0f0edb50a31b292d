/*
 * Robolectric checks of the home menu and of two screens it opens. Each test builds an activity
 * through its full lifecycle with setup, acts by clicking views, and reads what the shadows
 * recorded: started intents, fragments and video state. The server and session reset come from
 * AppTestBase.
 */
package it.melvaro.citrus_saniinveneto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import it.melvaro.citrus_saniinveneto.fragment.MenuFragment;
import it.melvaro.claim.mobile.AppTestBase;
import it.melvaro.claim.mobile.ContattiActivity;
import it.melvaro.claim.mobile.ProfiloActivity;
import it.melvaro.claim.mobile.RicercaStruttureActivity;
import it.melvaro.claim.mobile.VideoActivity;
import it.melvaro.claim.mobile.activity.ddr.ActivityDDRPager;
import it.melvaro.claim.mobile.activity.pratiche.ListaPraticheActivity;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltapacchetto.SceltaPacchettoActivity;

import java.io.InputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void eachMenuButtonStartsItsScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Pairs of button id and expected activity class. A new menu entry needs a new row here.
        Object[][] buttons = {
                {R.id.menu_video, VideoActivity.class},
                {R.id.menu_contatti, ContattiActivity.class},
                {R.id.menu_prenotazioni, SceltaPacchettoActivity.class},
                {R.id.menu_ddr, ActivityDDRPager.class},
                {R.id.menu_pratiche, ListaPraticheActivity.class},
                {R.id.menu_ricerca_strutture, RicercaStruttureActivity.class},
                {R.id.menu_profilo, ProfiloActivity.class},
        };
        for (Object[] b : buttons) {
            // getNextStartedActivity removes the intent it returns, so each assertion sees only
            // the intent from its own click. A click that starts nothing yields null, and the test
            // then fails with a NullPointerException.
            home.findViewById((Integer) b[0]).performClick();
            assertEquals(((Class<?>) b[1]).getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void menuIsAddedOnceAcrossRecreation() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // recreate saves state, destroys the activity and builds it again. Fragments are restored
        // on their own, so adding the menu again without checking would give a count of two.
        controller.recreate();
        int menus = 0;
        for (Object f : controller.get().getSupportFragmentManager().getFragments()) {
            menus += f instanceof MenuFragment ? 1 : 0;
        }
        assertEquals(1, menus);
    }

    @Test
    public void videoPlaysTheRawClip() throws Exception {
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        ShadowVideoView view = shadowOf((VideoView) video.findViewById(R.id.video_view));
        assertEquals("android.resource://" + video.getPackageName() + "/" + R.raw.presentazione, view.getVideoURIString());
        // START means start() was called on the view, not only that the URI was set.
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
        // The clip is a real MP4: an ISO media file starts with its "ftyp" box.
        byte[] head = new byte[8];
        try (InputStream in = video.getResources().openRawResource(R.raw.presentazione)) {
            in.read(head);
        }
        // An ISO media box begins with a four-byte size followed by its four-byte type, hence
        // offset 4 and length 4.
        assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
    }

    @Test
    public void contactsDialAndWrite() {
        ContattiActivity contatti = Robolectric.buildActivity(ContattiActivity.class).setup().get();
        contatti.findViewById(R.id.contatti_telefono).performClick();
        Intent dial = shadowOf(contatti).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number filled in and places no call. Both expected
        // values come from string resources, so changing the number or address needs no test
        // change.
        assertEquals("tel:" + contatti.getString(R.string.contatti_telefono), dial.getDataString());
        contatti.findViewById(R.id.contatti_email).performClick();
        Intent mail = shadowOf(contatti).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + contatti.getString(R.string.contatti_email), mail.getDataString());
    }
}
