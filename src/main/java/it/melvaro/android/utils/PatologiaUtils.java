package it.melvaro.android.utils;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import it.melvaro.claim.mobile.bean.CitrusPatologia;

/**
 * Reads the conditions offered by the DDR condition field from the asset file, one
 * "code;description" per line.
 */
public class PatologiaUtils {

    private static final String FILE_PATOLOGIE = "patologie.txt";

    public static List<CitrusPatologia> caricaPatologie(AssetManager assets) {
        ArrayList<CitrusPatologia> patologie = new ArrayList<CitrusPatologia>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(FILE_PATOLOGIE), "UTF-8"))) {
            String riga;
            while ((riga = reader.readLine()) != null) {
                String[] campi = riga.split(";", 2);
                if (campi.length == 2)
                    patologie.add(new CitrusPatologia(campi[0].trim(), campi[1].trim()));
            }
        } catch (IOException e) {
            // Without the file the field only takes text typed by hand.
        }
        return patologie;
    }
}
