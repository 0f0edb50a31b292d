/*
 * Checks both ways the splash screen reaches the home screen, using the test server that
 * AppTestBase provides. With the server up, the splash persists the parameter list it receives and
 * starts HomeActivity once. With the server stopped, it still starts HomeActivity, but only after
 * its delay has run on the main looper.
 */
package it.melvaro.claim.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import it.melvaro.citrus_saniinveneto.HomeActivity;
import it.melvaro.claim.mobile.prenotazione.model.ParametroList;
import it.melvaro.claim.mobile.prenotazione.persistence.Persistor;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void splashStoresTheCategoryParametersThenOpensHome() {
        BaseSplashActivity splash = Robolectric.buildActivity(BaseSplashActivity.class).setup().get();

        // await is handed isFinishing, so the checks below run once the splash has closed itself.
        await(splash::isFinishing);

        ParametroList stored = new Persistor(RuntimeEnvironment.getApplication()).getParametroList();
        assertEquals(1, stored.size());
        assertEquals("RECUPERA_PASSWORD", stored.get(0).getTipo());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the splash delay ends too
        // No second start is recorded, so the delay running out after the parameters already
        // opened home does not open it again.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withTheServerDownHomeOpensAfterTheSplashDelay() {
        server.stop();
        BaseSplashActivity splash = Robolectric.buildActivity(BaseSplashActivity.class).setup().get();
        // Two seconds of looper time are not enough and the splash stays open. The next two
        // seconds end it, so the delay falls after two seconds and by four.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(splash.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
