package it.melvaro.claim.mobile.prenotazione.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;

public class Util {

    /** The drawable, tinted with the colour resource; a copy, so other users keep their colour. */
    public static Drawable getTintedVectorDrawable(Context context, int drawableResId, int colorResId) {
        Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(context, drawableResId).mutate());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorResId));
        return drawable;
    }
}
