package it.melvaro.android.utils;

import android.widget.ImageView;

/**
 * Helpers for the wheel menu.
 */
public class ImageUtils {

    /**
     * Angle of the point (x, y) around the centre (cx, cy), in degrees 0-360, clockwise from the
     * top (screen coordinates: y grows downwards).
     */
    public static double angleFromCenterPointByPosition(float x, float y, int cx, int cy) {
        double angle = Math.toDegrees(Math.atan2(x - cx, cy - y));
        return angle < 0 ? angle + 360 : angle;
    }

    /** Turns the image clockwise by the given degrees. */
    public static void rotate(ImageView image, float degrees) {
        image.setRotation(degrees);
    }
}
