package it.melvaro.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the fund's server: the tree of DDR services (ddr.json, with the documents each one
 * requires) and the receiving of a DDR, which becomes a claim of the logged member.
 */
final class DdrRoutes {

    /** The document types of ddr.json by the prefix the app gives each photo's file name. */
    private static final Map<String, String> SIGLE = new HashMap<>();

    static {
        SIGLE.put("PRESCRIZIONE_MEDICA", "PM");
        SIGLE.put("CARTELLA_CLINICA", "CC");
        SIGLE.put("TICKET", "TK");
        SIGLE.put("FATTURA", "FT");
        SIGLE.put("CERTIFICATO_TITOLO_DI_STUDIO_FISIOTERAPISTA", "CV");
    }

    private DdrRoutes() {
    }

    static void register(FundServer s) {
        s.get("user/ddr/prestazioni", req -> Reply.ok(s.data("ddr")));

        // Multipart: "data" is the DDR as JSON, every other part a photo named TYPE_n.jpg.
        s.post("user/ddr", req -> {
            Map<String, Request.Part> parts = req.multipart();
            if (!parts.containsKey("data")) {
                return Reply.status(400, Reply.error("Dati della richiesta mancanti"));
            }
            JsonObject ddr = JsonParser.parseString(parts.get("data").text()).getAsJsonObject();
            JsonObject spesa = ddr.getAsJsonArray("prestazioni").get(0).getAsJsonObject();
            JsonObject prestazione = find(s.data("ddr").getAsJsonArray(), spesa.get("codice").getAsString());
            if (prestazione == null) {
                return Reply.status(400, Reply.error("Prestazione sconosciuta"));
            }
            Set<String> tipi = new HashSet<>();
            int foto = 0;
            for (Request.Part part : parts.values()) {
                if (part.filename != null) {
                    foto++;
                    tipi.add(part.filename.split("_")[0]);
                }
            }
            if (foto != ddr.get("numDoc").getAsInt()) {
                return Reply.status(400, Reply.error("Il numero dei documenti non corrisponde alle foto"));
            }
            for (JsonElement tipo : prestazione.getAsJsonArray("tipoDocumento")) {
                if (!tipi.contains(SIGLE.get(tipo.getAsString()))) {
                    return Reply.status(400, Reply.error("Manca la foto di un documento richiesto: "
                            + tipo.getAsString().toLowerCase().replace('_', ' ')));
                }
            }
            Map<String, Object> pratica = new LinkedHashMap<>();
            pratica.put("tipo", "DDR");
            pratica.put("stato", "INVIATA");
            pratica.put("data", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
            pratica.put("importo", spesa.get("importo").getAsBigDecimal());
            pratica.put("descrizione", prestazione.get("descrizione").getAsString());
            pratica.put("documenti", foto);
            s.pratiche(String.valueOf(req.user().get("username"))).add(pratica);
            return Reply.ok(pratica);
        });
    }

    /** The service with that code anywhere in the tree, or null. */
    private static JsonObject find(JsonArray tree, String codice) {
        for (JsonElement e : tree) {
            JsonObject node = e.getAsJsonObject();
            if (node.has("codice") && node.get("codice").getAsString().equals(codice)) {
                return node;
            }
            if (node.has("dettagliPrestazione")) {
                JsonObject found = find(node.getAsJsonArray("dettagliPrestazione"), codice);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
