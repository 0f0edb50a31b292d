/*
 * Robolectric checks of the camera screen. They cover taking, retaking and deleting shots, the
 * result handed back to the caller, a photo folder that cannot be written, and releasing the
 * camera while paused. The click helper presses a view by id. OneCamera replaces the camera shadow
 * so that only one holder can have the camera open at a time.
 */
package it.melvaro.claim.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

public class CameraActivityTest extends AppTestBase {

    @Test
    public void shootAgainDeleteLastAndUse() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        click(camera, R.id.button_capture);
        Button esc = camera.findViewById(R.id.button_esc);
        assertEquals(camera.getString(R.string.CAMERA_USA), esc.getText().toString());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.button_delete).getVisibility());

        // Trace: three captures, each new one started with capture_new, then one delete, leave two
        // shots, which is the size checked below.
        click(camera, R.id.button_capture_new);
        click(camera, R.id.button_capture);
        click(camera, R.id.button_capture_new);
        click(camera, R.id.button_capture);
        click(camera, R.id.button_delete);
        assertEquals(camera.getString(R.string.CAMERA_FINE), esc.getText().toString());

        // The exit button finishes with RESULT_OK and puts the shot Uris under the extra "data" as
        // a serializable ArrayList.
        click(camera, R.id.button_esc);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<Uri> uris = (ArrayList<Uri>) shadowOf(camera).getResultIntent().getSerializableExtra("data");
        assertEquals(2, uris.size());
        for (Uri uri : uris) {
            // Each Uri path must name a file with content, so the shots are really written to
            // disk.
            assertTrue(new File(uri.getPath()).length() > 0);
        }
    }

    @Test
    public void backReturnsNoPhotos() {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        click(controller.get(), R.id.button_capture);
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        // Cancelling returns no intent at all, so the shot already taken is not handed back.
        assertNull(shadowOf(controller.get()).getResultIntent());
    }

    @Test
    public void aShotThatCouldNotBeSavedCannotBeDeleted() throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // A file takes the photo folder's name, so no shot can be saved.
        File images = new File(camera.getCacheDir(), "images");
        // listFiles returns null when the folder is missing, hence the null check. The folder must
        // be emptied first, because delete fails on a folder that still has files in it.
        File[] kept = images.listFiles();
        for (int i = 0; kept != null && i < kept.length; i++)
            kept[i].delete();
        images.delete();
        // createNewFile returns true only if nothing had that name, so this proves the folder is
        // gone and a plain file now blocks it.
        assertTrue(images.createNewFile());
        click(camera, R.id.button_capture);
        // With no saved file the shot cannot be deleted, while retaking stays possible.
        assertEquals(View.GONE, camera.findViewById(R.id.button_delete).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.button_capture_new).getVisibility());
    }

    @Test
    @Config(shadows = OneCamera.class)
    public void sharesTheCameraWithOtherApps() {
        // Another holder already has the camera, so the screen finishes itself during setup.
        Camera other = Camera.open();
        ActivityController<CameraActivity> busy = Robolectric.buildActivity(CameraActivity.class).setup();
        assertTrue(busy.get().isFinishing());
        busy.get().onBackPressed();
        other.release();

        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        controller.pause();
        // This open succeeds only if the paused screen released the camera; otherwise OneCamera
        // throws.
        Camera.open().release();
        // Resume must open the camera again, which the working capture and the visible delete
        // button then confirm.
        controller.resume();
        click(controller.get(), R.id.button_capture);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.button_delete).getVisibility());
    }

    /** The device's one camera: it opens only when nobody holds it. */
    @Implements(Camera.class)
    public static class OneCamera extends ShadowCamera {
        /**
         * The last camera handed out. It is static, so every open call shares it.
         */
        private static Camera holder;

        @Implementation
        protected static Camera open() {
            // A camera that was released, or never opened, lets the next open through.
            if (holder != null && !shadowOf(holder).isReleased())
                throw new RuntimeException("Fail to connect to camera service");
            holder = ShadowCamera.open();
            return holder;
        }
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
