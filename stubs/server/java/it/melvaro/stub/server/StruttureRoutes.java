package it.melvaro.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in for the fund's server: the facility and doctor search routes.
 *
 * Data, data/strutture.json:
 * - "strutture": facilities, each in the app's CitrusStrutturaSanitaria shape (codiceSede,
 *   denRagioneSociale, tipoStruttura = a TipoIstituzione name, denIndirizzo, codCap, denLocalita,
 *   denProvincia = province code, denTelefono, latitude, longitude — both absent when unknown) plus
 *   "categorie" (the search types VISITE, DIAGNOSTICA, OTTICI, DENTISTI) and "servizi" (the services
 *   given, each {codice, descrizione}).
 * - "medici": doctors (denCognome, denNome, specializzazione, denIndirizzo, denLocalita,
 *   denProvincia, denTelefono); the specialisations are the ones the doctors have.
 */
final class StruttureRoutes {

    private StruttureRoutes() {
    }

    static void register(FundServer s) {
        // Facility search, before login too. Blank criteria are no filter; nome and localita match a
        // part of the text, provincia and cap the whole; prestazione matches a service's code or a
        // part of its description; distance (km) applies with both coordinates and drops the
        // facilities without them.
        s.get("strutture", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.data("strutture").getAsJsonObject().getAsJsonArray("strutture")) {
                JsonObject st = e.getAsJsonObject();
                if (contiene(st, "denRagioneSociale", req.query("nome"))
                        && uguale(st, "denProvincia", req.query("provincia"))
                        && uguale(st, "codCap", req.query("cap"))
                        && contiene(st, "denLocalita", req.query("localita"))
                        && categoria(st, req.query("tipoStruttura"))
                        && servizio(st, req.query("prestazione"))
                        && vicina(st, req.query("latitude"), req.query("longitude"), req.query("distance"))) {
                    found.add(st);
                }
            }
            return Reply.ok(found);
        });

        s.post("user/get-specializzazioni", req -> {
            TreeSet<String> specializzazioni = new TreeSet<>();
            for (JsonElement m : medici(s)) {
                specializzazioni.add(m.getAsJsonObject().get("specializzazione").getAsString());
            }
            return Reply.ok(specializzazioni);
        });

        // Body: {"cognome", "specializzazione", "provincia"}, each optional.
        s.post("user/ricerca-medici", req -> {
            Map<?, ?> criteri = req.json(Map.class);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : medici(s)) {
                JsonObject m = e.getAsJsonObject();
                if (contiene(m, "denCognome", (String) criteri.get("cognome"))
                        && uguale(m, "specializzazione", (String) criteri.get("specializzazione"))
                        && uguale(m, "denProvincia", (String) criteri.get("provincia"))) {
                    found.add(m);
                }
            }
            return Reply.ok(found);
        });
    }

    private static JsonArray medici(FundServer s) {
        return s.data("strutture").getAsJsonObject().getAsJsonArray("medici");
    }

    private static boolean vuoto(String criterio) {
        return criterio == null || criterio.trim().isEmpty();
    }

    private static String testo(JsonObject o, String campo) {
        return o.has(campo) ? o.get(campo).getAsString() : "";
    }

    private static boolean uguale(JsonObject o, String campo, String criterio) {
        return vuoto(criterio) || testo(o, campo).equalsIgnoreCase(criterio.trim());
    }

    private static boolean contiene(JsonObject o, String campo, String criterio) {
        return vuoto(criterio) || testo(o, campo).toUpperCase().contains(criterio.trim().toUpperCase());
    }

    private static boolean categoria(JsonObject st, String tipo) {
        if (vuoto(tipo)) {
            return true;
        }
        for (JsonElement c : st.getAsJsonArray("categorie")) {
            if (c.getAsString().equalsIgnoreCase(tipo)) {
                return true;
            }
        }
        return false;
    }

    private static boolean servizio(JsonObject st, String prestazione) {
        if (vuoto(prestazione)) {
            return true;
        }
        for (JsonElement e : st.getAsJsonArray("servizi")) {
            JsonObject sv = e.getAsJsonObject();
            if (uguale(sv, "codice", prestazione) || contiene(sv, "descrizione", prestazione)) {
                return true;
            }
        }
        return false;
    }

    /** Great-circle distance from the point, in km, within the radius. */
    private static boolean vicina(JsonObject st, String lat, String lon, String distance) {
        if (vuoto(lat) || vuoto(lon) || vuoto(distance)) {
            return true;
        }
        if (!st.has("latitude") || !st.has("longitude")) {
            return false;
        }
        return FundServer.km(Double.parseDouble(lat), Double.parseDouble(lon),
                st.get("latitude").getAsDouble(), st.get("longitude").getAsDouble()) <= Double.parseDouble(distance);
    }
}
