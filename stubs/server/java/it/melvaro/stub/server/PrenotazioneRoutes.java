package it.melvaro.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the fund's server: the newer booking flow's facility searches of
 * RestServiceClaim. Data: sedi.json (the networks, and the facilities' branches with their
 * network, services, bookable prestazioni and, for opticians, the period of their agreement).
 * Text filters match ignoring case (names: contained; codes, province, town: equal); a position
 * with a raggio keeps the branches within raggio km. Answers {"esito":"OK","value":{"items":[...]}},
 * one item per branch (user/sede) or per branch and prestazione (the other searches).
 */
final class PrenotazioneRoutes {

    private PrenotazioneRoutes() {
    }

    static void register(FundServer s) {
        s.get("user/network/all", req -> Reply.ok(s.data("sedi").getAsJsonObject().get("network")));

        s.get("user/sede", req -> {
            List<String> servizi = req.queries("servizioErogatoList");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject sede : sedi(s, req)) {
                List<String> offerti = new ArrayList<>();
                for (JsonElement e : sede.getAsJsonArray("servizi")) {
                    offerti.add(e.getAsString());
                }
                if (contiene(sede, "denominazione", req.query("denominazione")) && offerti.containsAll(servizi)) {
                    items.add(sede);
                }
            }
            return items(items);
        });

        s.get("user/prestazione/prevenzione", req -> items(prestazioni(sedi(s, req), "PREVENZIONE", (sede, p) ->
                contiene(sede, "denominazione", req.query("denominazioneStruttura"))
                        && contiene(p, "denominazione", req.query("denominazionePrestazione"))
                        && uguale(p, "codice", req.query("codicePrestazione")))));

        s.get("user/prestazione", req -> items(prestazioni(sedi(s, req), "CLINICA", (sede, p) ->
                uguale(sede, "codiceStruttura", req.query("codiceStruttura"))
                        && uguale(sede, "codiceSede", req.query("codiceSede"))
                        && contiene(sede, "denominazione", req.query("denominazioneSede"))
                        && contiene(p, "denominazione", req.query("prestazioneStrutturaSanitaria")))));

        // Campaigns: the base search keeps the branches in the member's province of residence,
        // the extended one all of them.
        s.get("user/prestazione/prevenzione/geoloc/base", req -> items(prestazioni(tutte(s), "PREVENZIONE", (sede, p) ->
                contiene(p, "denominazione", req.query("denominazionePrestazione"))
                        && uguale(sede, "codiceProvincia", provinciaResidenza(req.user())))));

        s.get("user/prestazione/prevenzione/geoloc/estesa", req -> items(prestazioni(tutte(s), "PREVENZIONE", (sede, p) ->
                contiene(p, "denominazione", req.query("denominazionePrestazione")))));

        // Opticians whose agreement covers dataRiferimento (yyyy-MM-dd, compared as text).
        s.get("user/prestazione/ottica/geoloc", req -> {
            String data = req.query("dataRiferimento");
            List<JsonObject> ottici = new ArrayList<>();
            for (JsonObject sede : tutte(s)) {
                if (sede.has("otticaDal") && sede.get("otticaDal").getAsString().compareTo(data) <= 0
                        && sede.get("otticaAl").getAsString().compareTo(data) >= 0) {
                    ottici.add(sede);
                }
            }
            return items(prestazioni(ottici, null, (sede, p) -> true));
        });
    }

    private interface Filtro {
        boolean test(JsonObject sede, JsonObject prestazione);
    }

    private static List<JsonObject> tutte(FundServer s) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data("sedi").getAsJsonObject().getAsJsonArray("sedi")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The branches in the networks asked for (any when none), the province, the town and the radius. */
    private static List<JsonObject> sedi(FundServer s, Request req) {
        List<String> network = req.queries("networkList");
        String lat = req.query("latitudine");
        String lon = req.query("longitudine");
        String raggio = req.query("raggio");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject sede : tutte(s)) {
            boolean vicina = lat == null || lon == null || raggio == null
                    || FundServer.km(Double.parseDouble(lat), Double.parseDouble(lon),
                    sede.get("latitudine").getAsDouble(), sede.get("longitudine").getAsDouble()) <= Double.parseDouble(raggio);
            if ((network.isEmpty() || network.contains(sede.get("network").getAsString()))
                    && uguale(sede, "codiceProvincia", req.query("codiceProvincia"))
                    && uguale(sede, "localita", req.query("localita")) && vicina) {
                list.add(sede);
            }
        }
        return list;
    }

    /** One item per prestazione of the given kind (any when null) that passes the filter: the branch and the prestazione. */
    private static List<JsonObject> prestazioni(List<JsonObject> sedi, String tipo, Filtro filtro) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject sede : sedi) {
            for (JsonElement e : sede.getAsJsonArray("prestazioni")) {
                JsonObject p = e.getAsJsonObject();
                if ((tipo == null || tipo.equals(p.get("tipo").getAsString())) && filtro.test(sede, p)) {
                    JsonObject item = sede.deepCopy();
                    item.remove("prestazioni");
                    item.addProperty("codicePrestazione", p.get("codice").getAsString());
                    item.addProperty("denominazionePrestazione", p.get("denominazione").getAsString());
                    items.add(item);
                }
            }
        }
        return items;
    }

    private static Map<String, Object> items(List<JsonObject> items) {
        return Reply.ok(Collections.singletonMap("items", items));
    }

    /** True when the filter is null or the field contains it, ignoring case. */
    private static boolean contiene(JsonObject o, String field, String filtro) {
        return filtro == null || o.get(field).getAsString().toUpperCase().contains(filtro.toUpperCase());
    }

    /** True when the filter is null or equals the field, ignoring case. */
    private static boolean uguale(JsonObject o, String field, String filtro) {
        return filtro == null || o.get(field).getAsString().equalsIgnoreCase(filtro);
    }

    @SuppressWarnings("unchecked")
    private static String provinciaResidenza(Map<String, Object> user) {
        Map<String, Object> nominativo = (Map<String, Object>) user.get("nominativo");
        List<Map<String, Object>> recapiti = (List<Map<String, Object>>) nominativo.get("listaRecapiti");
        if (recapiti != null) {
            for (Map<String, Object> r : recapiti) {
                if ("RESIDENZA".equals(((Map<String, Object>) r.get("tipoRecapito")).get("codice"))) {
                    return (String) r.get("codProvincia");
                }
            }
        }
        return "";
    }
}
