/*
 * Drives the two facility detail menus, one with buttons and one with a wheel, on a search
 * activity. Each test puts a menu fragment in the activity's container with a facility as its
 * argument and triggers a function. It then checks the outcome: the intent that was started, the
 * "no function" dialog, or the error dialog tagged errCon. The wheel is driven by synthetic
 * ACTION_UP events placed at a computed angle around its centre. A facility built without latitude
 * and longitude stands for the no-coordinates case.
 */
package it.melvaro.claim.mobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;

import it.melvaro.claim.mobile.AppTestBase;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.RicercaStruttureActivity;
import it.melvaro.claim.mobile.activity.picPrestazione.PicPrestazioniActivity;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.dialog.DialogNoFunction;

/** The four functions of both facility menus, and the error for a facility without coordinates. */
public class MenuDetailTest extends AppTestBase {

    private RicercaStruttureActivity activity;
    /**
     * This facility gets its coordinates in apri(), before each test, and those values reappear in
     * the expected navigation and street-view URIs.
     */
    private final CitrusStrutturaSanitaria conCoordinate = new CitrusStrutturaSanitaria();

    @Before
    public void apri() {
        conCoordinate.setLatitude(new BigDecimal("45.4064"));
        conCoordinate.setLongitude(new BigDecimal("11.8768"));
        // The empty Intent is enough here, because the menus under test read their facility from
        // fragment arguments, not from the activity.
        activity = Robolectric.buildActivity(RicercaStruttureActivity.class, new Intent()).setup().get();
    }

    /**
     * Returns the same fragment instance, so a test can keep calling onTouch on it.
     */
    private <T extends MenuDetailFragment> T menu(T menu, CitrusStrutturaSanitaria struttura) {
        Bundle args = new Bundle();
        // The menu reads its facility under a key that is itself a string resource, so the key is
        // resolved through the activity.
        args.putSerializable(activity.getString(R.string.MenuDetailFragment), struttura);
        menu.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.base_linear_container, menu, "menu").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    private String avviato() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns. Explicit activity starts are
        // compared by class name, and the map and street-view starts by their data URI.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    private String errore() {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("errCon");
        // The error dialog carries its message under the argument "error".
        return f.getArguments().getString("error");
    }

    /**
     * Reports whether any fragment currently attached is a DialogNoFunction, the dialog shown for
     * a function that does nothing yet.
     */
    private boolean nessunaFunzione() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof DialogNoFunction)
                return true;
        return false;
    }

    @Test
    public void menuAPulsanti() {
        menu(new MenuDetailFallFragment(), conCoordinate);
        activity.findViewById(R.id.streetviewTitle).performClick();
        // startsWith is used because only the cbll coordinates part of the street-view URI is
        // checked.
        assertTrue(avviato().startsWith("google.streetview:cbll=45.4064,11.8768"));
        activity.findViewById(R.id.portamiTitle).performClick();
        assertEquals("google.navigation:q=45.4064,11.8768", avviato());
        activity.findViewById(R.id.picTitle).performClick();
        assertEquals(PicPrestazioniActivity.class.getName(), avviato());
        activity.findViewById(R.id.feedbackTitle).performClick();
        // The dialog is added through a fragment transaction, so the looper has to run before it
        // can be found.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nessunaFunzione());

        // A second facility without coordinates replaces the menu; "take me there" then shows the
        // no_coordinate error instead of starting navigation.
        menu(new MenuDetailFallFragment(), new CitrusStrutturaSanitaria());
        activity.findViewById(R.id.portamiTitle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.no_coordinate), errore());
    }

    /** Lifts the finger on the wheel at the angle (degrees clockwise from the top) of FUNZIONE. */
    private void tocca(MenuDetailBallonFragment menu, double funzione) {
        View ruota = activity.findViewById(R.id.ruota_selettore);
        // Function n is aimed at the middle of its 90-degree sector, 40 + 90n degrees: function 0
        // at 40, 1 at 130, 2 at 220, 3 at 310.
        double a = Math.toRadians(40 + 90 * funzione);
        // The touch point lies 100 pixels from the wheel's centre; with screen y growing downward,
        // sin for x and minus cos for y give clockwise angles from the top. For function 1, 130
        // degrees gives x = centre + 76.6 and y = centre + 64.3, which is lower right.
        float x = (float) (ruota.getLeft() + ruota.getWidth() / 2 + 100 * Math.sin(a));
        float y = (float) (ruota.getTop() + ruota.getHeight() / 2 - 100 * Math.cos(a));
        long t = SystemClock.uptimeMillis();
        // Only ACTION_UP is sent, and the fragment reacts to the lift; the event's target is the
        // menu's main view, not the wheel.
        menu.onTouch(activity.findViewById(R.id.main_menu_id), MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void menuARuota() {
        MenuDetailBallonFragment menu = menu(new MenuDetailBallonFragment(), conCoordinate);
        tocca(menu, 0); // the first touch shows the balloon, a tap on it starts the function
        activity.findViewById(R.id.balloon_item_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nessunaFunzione());

        // The navigation function, at 130 degrees, needs two touches in a row: the first only
        // selects it.
        tocca(menu, 1); // the second touch on the same function starts it
        tocca(menu, 1);
        assertEquals("google.navigation:q=45.4064,11.8768", avviato());
        tocca(menu, 2);
        tocca(menu, 2);
        assertTrue(avviato().startsWith("google.streetview:cbll=45.4064,11.8768"));
        tocca(menu, 3);
        tocca(menu, 3);
        assertEquals(PicPrestazioniActivity.class.getName(), avviato());

        // The same flow on a facility without coordinates must end in the no_coordinate error.
        menu = menu(new MenuDetailBallonFragment(), new CitrusStrutturaSanitaria());
        tocca(menu, 1);
        tocca(menu, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.no_coordinate), errore());
    }

    @Test
    public void pastTheLastFunctionTheWheelComesBackToTheFirst() {
        MenuDetailBallonFragment menu = menu(new MenuDetailBallonFragment(), conCoordinate);
        // At 359.5 degrees the angle is past the last sector; the wheel wraps it to function 0,
        // which opens the "no function" dialog.
        tocca(menu, 3.55); // 359.5 degrees
        tocca(menu, 3.55);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nessunaFunzione());
    }
}
