package it.melvaro.stub.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stand-in for the device: starts the server stand-in on the app's url_server port, then, under
 * Robolectric, the manifest's launcher activity. It runs the main looper until the app settles,
 * starts each activity the app asks for, prints it, and writes a PNG of the last screen to
 * target/screen.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostLauncher {

    @Test
    public void launch() throws Exception {
        FundServer server = FundServer.start(18080);
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity current = start(launch);
            for (int step = 0; step < 20; step++) {
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && !isSingleTopOver(current, next)) {
                    current = start(next);
                }
            }
            View root = current.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + current.getClass().getName() + " written to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** A singleTop activity asked for while it is on top is not started again. */
    private static boolean isSingleTopOver(Activity current, Intent next) throws Exception {
        ActivityInfo info = current.getPackageManager().getActivityInfo(next.getComponent(), 0);
        return info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                && current.getClass().getName().equals(next.getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Started " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
