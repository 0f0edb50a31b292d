package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for the analytics service's client, which is not served here: it writes each custom
 * event to the log instead of sending it.
 */
public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}
