package it.melvaro.claim.mobile.item;

import android.net.Uri;

/**
 * A photo of a DDR document in the grid. The Uri and the colour (a colour resource id) stay on
 * the device: they are transient, so the request data sent to the server leaves them out.
 */
public class ImageItem {

    private String title;
    private transient Uri url;
    /** Document type: "PM", "CC", "TK", "FT" or "CV". */
    private String type;
    private transient int color;
    private boolean deselected;
    private int index;
    private boolean fromGallery;

    public ImageItem(String title, Uri url, String type, int color, boolean deselected, int index, boolean fromGallery) {
        this.title = title;
        this.url = url;
        this.type = type;
        this.color = color;
        this.deselected = deselected;
        this.index = index;
        this.fromGallery = fromGallery;
    }

    public Uri getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public int getColor() {
        return color;
    }

    public boolean isDeselected() {
        return deselected;
    }

    public void setDeselected(boolean deselected) {
        this.deselected = deselected;
    }

    public boolean isFromGallery() {
        return fromGallery;
    }
}
