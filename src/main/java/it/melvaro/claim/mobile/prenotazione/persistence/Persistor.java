package it.melvaro.claim.mobile.prenotazione.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import it.melvaro.claim.mobile.prenotazione.model.ParametroList;

/**
 * Keeps the category's parameters as JSON in a preference file of its own, so clearing it leaves
 * the login screen's preferences alone.
 */
public class Persistor {

    private static final String PREFS = "it.melvaro.claim.mobile.persistor";
    private static final String KEY_PARAMETRI = "parametri";

    private final SharedPreferences preferences;

    public Persistor(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveOnPreferences(ParametroList parametroList) {
        preferences.edit().putString(KEY_PARAMETRI, new Gson().toJson(parametroList)).apply();
    }

    /** The stored parameters, empty when none were saved. */
    public ParametroList getParametroList() {
        String json = preferences.getString(KEY_PARAMETRI, null);
        return json == null ? new ParametroList() : new Gson().fromJson(json, ParametroList.class);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
