package it.melvaro.claim.mobile.utils;

import it.melvaro.claim.mobile.bean.CitrusNominativo;

import java.util.Date;

public final class Utils {

    /** How long a loaded nominativo stays fresh. */
    private static final long CACHE_MINUTES = 10;

    private Utils() {
    }

    /** A new instance of the class named CLASS_NAME, as a TYPE. */
    public static <T> T forName(Class<T> type, String className) {
        try {
            return type.cast(Class.forName(className).newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(className, e);
        }
    }

    /** True while the nominativo was loaded less than CACHE_MINUTES ago. */
    public static boolean cacheActive(CitrusNominativo nominativo) {
        Date dataCache = nominativo == null ? null : nominativo.getDataCache();
        return dataCache != null && System.currentTimeMillis() - dataCache.getTime() < CACHE_MINUTES * 60 * 1000;
    }
}
