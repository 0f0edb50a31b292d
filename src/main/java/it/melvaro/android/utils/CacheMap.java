package it.melvaro.android.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import it.melvaro.claim.mobile.CitrusApplication;

/**
 * In-memory cache shared by the screens of the running application.
 */
public class CacheMap {

    private static CacheMap instance;

    private final Object application = CitrusApplication.getApplication();
    private final Map<String, Object> elements = new HashMap<>();

    /** The context is not needed: the cache lives as long as the application instance. */
    public static synchronized CacheMap getInstance(Context context) {
        if (instance == null || instance.application != CitrusApplication.getApplication())
            instance = new CacheMap();
        return instance;
    }

    public Object getElement(String key) {
        return elements.get(key);
    }

    public void addElement(String key, Object element) {
        elements.put(key, element);
    }
}
