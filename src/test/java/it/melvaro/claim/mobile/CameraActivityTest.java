package it.melvaro.claim.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CameraActivityTest extends AppTestBase {

    @Test
    public void shootAgainDeleteLastAndUse() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        click(camera, R.id.button_capture);
        Button esc = camera.findViewById(R.id.button_esc);
        assertEquals(camera.getString(R.string.CAMERA_USA), esc.getText().toString());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.button_delete).getVisibility());

        click(camera, R.id.button_capture_new);
        click(camera, R.id.button_capture);
        click(camera, R.id.button_capture_new);
        click(camera, R.id.button_capture);
        click(camera, R.id.button_delete);
        assertEquals(camera.getString(R.string.CAMERA_FINE), esc.getText().toString());

        click(camera, R.id.button_esc);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<Uri> uris = (ArrayList<Uri>) shadowOf(camera).getResultIntent().getSerializableExtra("data");
        assertEquals(2, uris.size());
        for (Uri uri : uris) {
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
        assertNull(shadowOf(controller.get()).getResultIntent());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
