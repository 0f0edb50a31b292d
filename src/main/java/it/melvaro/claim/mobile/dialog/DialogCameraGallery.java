/*
 * Asks whether the photo comes from the camera or the gallery, and reports the choice by calling
 * the target fragment's onActivityResult directly with RESULT_OK and the request code given to
 * setTargetFragment. The cancel button has a null listener, so the target receives no call at all.
 */
package it.melvaro.claim.mobile.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;

/**
 * Asks where the photo comes from and tells the target fragment: PIC_PHOTO is "SI" for the camera,
 * "GALLERY" for the gallery.
 */
public class DialogCameraGallery extends DialogFragment {

    /**
     * PicStep1Fragment compares against these values ignoring case, so changing one here breaks
     * the match there.
     */
    private static final String CAMERA = "SI";
    private static final String GALLERY = "GALLERY";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_pic_foto_title)
                .setMessage(R.string.dialog_pic_foto_message)
                .setPositiveButton(R.string.dialog_pic_foto_camera, (dialog, which) -> scelta(CAMERA))
                .setNeutralButton(R.string.dialog_pic_foto_gallery, (dialog, which) -> scelta(GALLERY))
                .setNegativeButton(R.string.cancel_button, null)
                .create();
    }

    private void scelta(String sorgente) {
        Intent data = new Intent();
        data.putExtra(CitrusConstants.PIC_PHOTO, sorgente);
        // Without a target fragment the choice is dropped, and the dialog still closes because
        // AlertDialog buttons dismiss it.
        if (getTargetFragment() != null)
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
    }
}
