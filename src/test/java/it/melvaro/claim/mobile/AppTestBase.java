/*
 * Shared setup for the app tests run under Robolectric. Before each test a new server is started,
 * its URL is put in a system property, and the user session singleton is cleared. After the test
 * all three are undone, so no test sees another test's login or handlers. await and loginAs let
 * tests wait for work that finishes off the main thread.
 */
package it.melvaro.claim.mobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.login.CitrusDataLoader;
import it.melvaro.claim.mobile.login.intf.HandlerConnection;
import it.melvaro.stub.server.FundServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each test gets a fresh server stand-in on a free port, and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected FundServer server;

    @Before
    public void startServer() throws Exception {
        server = FundServer.start(0);
        System.setProperty("fund.server.url", server.getUrl());
        // Cleared before the test as well as after it, so each test starts logged out whatever ran
        // earlier in the same JVM.
        CitrusUserInfo.getInstance().clear();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("fund.server.url");
        CitrusUserInfo.getInstance().clear();
    }

    /** Runs the main looper until CONDITION holds; fails after 10 s. */
    protected void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    // fail throws an AssertionError, which is not an Exception, so it passes the
                    // catch below unchanged. An exception thrown by the condition itself is
                    // wrapped in a new AssertionError instead.
                    fail("condition not met in 10 s");
                }
                // Runs the tasks queued on the main looper, such as callbacks posted by finished
                // requests, then sleeps 10 ms so other threads can progress.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // One more pass, so that work posted together with the state that met the condition has
        // run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the app's own loader and waits for the session. */
    protected void loginAs(String username, String password) {
        CitrusDataLoader loader = CitrusDataLoader.getInstanceForCategory("SANIINVENETO", RuntimeEnvironment.getApplication());
        loader.setUserID("test");
        loader.setLogin(username);
        loader.setPassword(password);
        // The callbacks do nothing. Completion is detected by polling isLogged, so a failed login
        // shows up as the 10 s timeout in await.
        loader.login(new HandlerConnection() {
            @Override
            public void operationFinish() {
            }

            @Override
            public void operationFinishWithState(boolean state) {
            }

            @Override
            public void operationFinishWithStateAndMessage(boolean state, String message) {
            }
        });
        await(() -> CitrusUserInfo.getInstance().isLogged());
    }
}
