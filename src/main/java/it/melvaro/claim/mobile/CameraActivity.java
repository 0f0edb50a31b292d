/*
 * Captures one or more photos with the legacy Camera API and returns their cache Uris to the
 * caller. A capture click autofocuses when the device supports it and then takes a picture; the
 * picture callback rotates the JPEG a quarter turn, recompresses it, writes it to a cache file and
 * appends its Uri to urlList. The buttons switch between a pre-shot and an after-shot state, and
 * Delete drops the last Uri. The camera is released on pause, Esc, Back and destroy, and reopened
 * with a fresh preview on resume; Esc returns the list as the result.
 */
package it.melvaro.claim.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.melvaro.android.utils.AppCacheUtils;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.camera.CameraPreview;
import it.melvaro.claim.mobile.dialog.DialogError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CameraActivity extends BaseActivity {

    public  static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * Manufacturer names matched case-insensitively against Build.MANUFACTURER; photos from these
     * makers are compressed at quality 100, others at 50.
     */
    public static String HUAWEI = "Huawei";

    public static String ASUS = "Asus";

    /**
     * Null whenever no camera is held: when opening fails, and after releaseCamera.
     */
    private Camera mCamera;
    private CameraPreview mPreview;

    /**
     * Uris of the kept shots in capture order; Delete removes the last one and setIntentResult
     * returns them all.
     */
    private ArrayList<Uri> urlList=new ArrayList<>();

    Camera.Size mSize=null;


    /**
     * The rotated JPEG is written to a new cache file, and its Uri is added only after the write
     * completes. On IOException an error dialog shows, and the buttons still switch to the
     * after-shot state, but without Delete, since no shot was kept.
     */
    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {


            boolean saved = false;
            try {
                // Each shot gets its own cache file, so earlier shots in urlList are not
                // overwritten.
                Uri fileUrl = AppCacheUtils.saveImageToCache(getApplicationContext());
                File pictureFile = new File(fileUrl.getPath());
                FileOutputStream fos = new FileOutputStream(pictureFile);
                // The finally block closes the stream even when rotating or writing throws.
                try {
                    fos.write(createRotateBitmap(data));
                    fos.flush();
                } finally {
                    fos.close();
                }

                // Reached only after the write and close succeed, so urlList never holds a Uri
                // whose write failed.
                urlList.add(fileUrl);
                saved = true;

            } catch (IOException e) {

                DialogError dialogError = new DialogError();
                Bundle b = new Bundle();
                b.putString("error", getResources().getString(R.string.error_photo));
                dialogError.setArguments(b);
                dialogError.show(getSupportFragmentManager(), null);

            }
            // Runs after both success and failure; Esc now carries the CAMERA_USA label.
            final Button captureButton = (Button) findViewById(R.id.button_capture);
            captureButton.setVisibility(Button.GONE);
            final Button captureNewButton = (Button) findViewById(R.id.button_capture_new);
            captureNewButton.setVisibility(Button.VISIBLE);
            final Button escButton = (Button) findViewById(R.id.button_esc);
            escButton.setText(R.string.CAMERA_USA);
            escButton.setVisibility(Button.VISIBLE);
            final Button delButton = (Button) findViewById(R.id.button_delete);
            delButton.setVisibility(saved ? Button.VISIBLE : Button.GONE);

            ProgressBar bar = (ProgressBar) findViewById(R.id.marker_progress);
            bar.setVisibility(ProgressBar.GONE);

            TextView text = (TextView)findViewById(R.id.text_no);
            text.setVisibility(TextView.GONE);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // Create an instance of Camera
        mCamera = getCameraInstance();

        // Create our Preview view and add it to the preview layout.
        mPreview = new CameraPreview(this, mCamera);
        FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
        preview.addView(mPreview);

        // Add a listener to the Capture button
        Button captureButton = (Button) findViewById(R.id.button_capture);
        captureButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // While a shot is in progress only the progress bar shows; INVISIBLE for Esc
                    // and text_no keeps their layout space so the screen does not shift.
                    final Button captureButton = (Button) findViewById(R.id.button_capture);
                    captureButton.setVisibility(Button.GONE);
                    ProgressBar bar = (ProgressBar) findViewById(R.id.marker_progress);
                    bar.setVisibility(ProgressBar.VISIBLE);
                    final Button captureNewButton = (Button) findViewById(R.id.button_capture_new);
                    captureNewButton.setVisibility(Button.GONE);
                    final Button escButton = (Button) findViewById(R.id.button_esc);
                    escButton.setVisibility(Button.INVISIBLE);
                    final TextView textView = (TextView)findViewById(R.id.text_no);
                    textView.setVisibility(TextView.INVISIBLE);

                    final PackageManager packageManager = getPackageManager();
                    // Devices without autofocus take the picture at once.
                    if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {

                        try {
                            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                                                  @Override
                                                  public void onAutoFocus(boolean success, Camera camera) {
                                                      // A failed focus takes no picture; the preview
                                                      // restarts and the screen returns to the pre-shot
                                                      // state with text_no visible, so the user can try
                                                      // again.
                                                      if (success) {
                                                          camera.takePicture(null, null, mPicture);
                                                      } else {
                                                          mCamera.stopPreview();
                                                          mCamera.startPreview();
                                                          final Button captureButton = (Button) findViewById(R.id.button_capture);
                                                          captureButton.setVisibility(Button.VISIBLE);
                                                          final Button captureNewButton = (Button) findViewById(R.id.button_capture_new);
                                                          captureNewButton.setVisibility(Button.GONE);
                                                          final Button escButton = (Button) findViewById(R.id.button_esc);
                                                          escButton.setText(R.string.CAMERA_FINE);
                                                          escButton.setVisibility(Button.VISIBLE);
                                                          final Button delButton = (Button) findViewById(R.id.button_delete);
                                                          delButton.setVisibility(Button.GONE);
                                                          ProgressBar bar = (ProgressBar) findViewById(R.id.marker_progress);
                                                          bar.setVisibility(ProgressBar.GONE);
                                                          TextView text = (TextView)findViewById(R.id.text_no);
                                                          text.setVisibility(TextView.VISIBLE);

                                                      }
                                                  }
                                              }
                            );
                        } catch (Exception e) {
                            // If autoFocus throws, the picture is taken without focusing, so the
                            // click still produces a shot.
                            mCamera.takePicture(null, null, mPicture);
                        }
                    } else {
                        mCamera.takePicture(null, null, mPicture);
                    }

                }
            }
        );

        // Add a listener to the Capture New button
        Button newButton = (Button) findViewById(R.id.button_capture_new);
        newButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // takePicture leaves the preview stopped, so startPreview is needed to show
                    // the live image again before the next shot.
                    mCamera.stopPreview();
                    mCamera.startPreview();

                    // New keeps every earlier shot in urlList and only returns the buttons to the
                    // pre-shot state.
                    final Button captureButton = (Button) findViewById(R.id.button_capture);
                    captureButton.setVisibility(Button.VISIBLE);
                    final Button captureNewButton = (Button) findViewById(R.id.button_capture_new);
                    captureNewButton.setVisibility(Button.INVISIBLE);
                    final Button escButton = (Button) findViewById(R.id.button_esc);
                    escButton.setText(R.string.CAMERA_FINE);
                    escButton.setVisibility(Button.VISIBLE);
                    final Button delButton = (Button) findViewById(R.id.button_delete);
                    delButton.setVisibility(Button.GONE);
                }
            }
        );

        // Add a listener to the Esc button
        Button escButton = (Button) findViewById(R.id.button_esc);
        escButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The result is set before finish so it reaches the caller; with no shots no
                    // result is set and the caller gets RESULT_CANCELED.
                    setIntentResult();

                    releaseCamera();

                    finish();

                }
            }
        );

        // Add a listener to the Delete button
        Button delButton = (Button) findViewById(R.id.button_delete);
        delButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Delete is visible only right after a saved shot, so the list is non-empty
                    // here and its last entry is that shot; with three shots, two remain. Only the
                    // Uri is dropped from the result.
                    urlList.remove(urlList.size() - 1);

                    mCamera.stopPreview();
                    mCamera.startPreview();

                    final Button captureButton = (Button) findViewById(R.id.button_capture);
                    captureButton.setVisibility(Button.VISIBLE);
                    final Button captureNewButton = (Button) findViewById(R.id.button_capture_new);
                    captureNewButton.setVisibility(Button.INVISIBLE);
                    final Button escButton = (Button) findViewById(R.id.button_esc);
                    escButton.setText(R.string.CAMERA_FINE);
                    escButton.setVisibility(Button.VISIBLE);
                    final Button delButton = (Button) findViewById(R.id.button_delete);
                    delButton.setVisibility(Button.GONE);

                }
            }
        );
    }

    /** A safe way to get an instance of the Camera object. */
    public static Camera getCameraInstance(){
        Camera c = null;
        try {
            // Camera.open() with no argument opens the first back-facing camera.
            c = Camera.open(); // attempt to get a Camera instance
        }
        catch (Exception e){
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A null camera here means none could be opened, so the activity closes instead of staying
        // without a preview.
        if (mCamera == null) {
            finish();
        }
        // Other apps can have the camera while this one is in the background.
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The camera that failed to open, or that onPause released, is opened again with a new
        // preview on it; if it still can't be had, the activity closes.
        if (mCamera == null) {
            mCamera = getCameraInstance();
            if (mCamera == null) {
                finish();
                return;
            }
            FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
            // The old preview, bound to the released camera, is removed so the frame holds only
            // the new one.
            preview.removeView(mPreview);
            mPreview = newCameraPreview(this, mCamera);
            preview.addView(mPreview);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        releaseCamera();
    }

    /**
     * The null check makes a second call harmless; Esc, Back, onPause and onDestroy all reach it.
     */
    private void releaseCamera(){
        if (mCamera != null){
            mCamera.stopPreview();
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds the preview that onResume attaches to a reopened camera.
     */
    public CameraPreview newCameraPreview(Context context, Camera camera) {

        return (new CameraPreview(context, camera));
    }

    public void setIntentResult() {

        Intent intent;

        // Example: three shots taken and one deleted leave two Uris, returned with RESULT_OK under
        // the key data; with zero shots nothing is set.
        if (urlList.size() > 0) {

            // The launching intent is reused as the result intent.
            intent = getIntent();
            intent.putExtra("data"    , urlList);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    private byte[] createRotateBitmap(byte[] data) {

        ByteArrayOutputStream blob = new ByteArrayOutputStream();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4: a 4000×3000 frame decodes to 24,000,000
        // bytes rather than 48,000,000.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;

        Bitmap bitmap = BitmapFactory.decodeByteArray(data,0,data.length,options);

        String deviceMan = Build.MANUFACTURER;

        Matrix matrix = new Matrix();
        // A positive angle turns the image clockwise by 90 degrees, so the 4000×3000 frame becomes
        // 3000×4000.
        matrix.postRotate(90);

        // The last argument true filters the pixels while rotating.
        bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(), matrix,true);

        if (HUAWEI.equalsIgnoreCase(deviceMan) ||
            ASUS.equalsIgnoreCase(deviceMan)) {

            // Quality ranges from 0 to 100: these makers get the highest, every other device 50,
            // which gives a smaller file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, blob);

        } else {

            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, blob);

        }

        // Recycling the rotated bitmap frees its pixels once the JPEG bytes are in blob, which no
        // longer depends on it.
        bitmap.recycle();

        return blob.toByteArray();
    }

    @Override
    public void onBackPressed () {

        // The camera is freed before the back press finishes the activity; Back does not call
        // setIntentResult, so no shot list is returned this way.
        releaseCamera();

        super.onBackPressed();
    }

}
