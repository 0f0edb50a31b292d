package it.melvaro.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the fund's server: the booking routes.
 *
 * POST user/v2/pic (multipart/form-data), the booking of both booking flows:
 * - part "pic": the PIC booking bean (CitrusPicOnline) as JSON, dates dd/MM/yyyy
 *   (PicPrestazioniActivity, ActivityPicPager);
 * - part "prenotazione": the booking of the newer step flow as JSON, recorded as
 *   "Prenotazione online";
 * - any other part (e.g. "file"): an attachment, such as the photo of the prescription.
 * A booking is recorded as a claim of the member (tipo "PIC", stato "INVIATA") and answered
 * {"esito":"OK","value":{"numero":n}}; a refused one gets {"esito":"KO","messaggio":...}.
 */
final class PicRoutes {

    private PicRoutes() {
    }

    static void register(FundServer s) {
        s.post("user/v2/pic", req -> {
            Map<String, Request.Part> parts = req.multipart();
            Map<String, Object> user = req.user();
            String descrizione = "Prenotazione online";
            if (parts.containsKey("pic")) {
                JsonObject pic = JsonParser.parseString(parts.get("pic").text()).getAsJsonObject();
                String rifiuto = rifiuto(pic);
                if (rifiuto != null) {
                    return Reply.error(rifiuto);
                }
                JsonObject n = pic.getAsJsonObject("nominativo");
                descrizione = prestazione(pic) + " - " + pic.getAsJsonObject("struttura").get("denRagioneSociale").getAsString()
                        + " (" + n.get("denNome").getAsString() + " " + n.get("denCognome").getAsString() + ")";
            }
            List<Map<String, Object>> pratiche = s.pratiche(String.valueOf(user.get("username")));
            Map<String, Object> pratica = new LinkedHashMap<>();
            pratica.put("tipo", "PIC");
            pratica.put("stato", "INVIATA");
            pratica.put("data", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
            pratica.put("importo", null);
            pratica.put("descrizione", descrizione);
            pratica.put("allegati", parts.size() - 1);
            pratiche.add(pratica);
            Map<String, Object> value = new LinkedHashMap<>();
            value.put("numero", pratiche.size());
            return Reply.ok(value);
        });
    }

    /** Why the fund refuses the booking, or null: a preferred range that ends before it starts. */
    private static String rifiuto(JsonObject pic) throws ParseException {
        if (pic.has("dataInizioPreferenzaAppuntamento") && pic.has("dataFinePreferenzaAppuntamento")) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date dal = sdf.parse(pic.get("dataInizioPreferenzaAppuntamento").getAsString());
            Date al = sdf.parse(pic.get("dataFinePreferenzaAppuntamento").getAsString());
            if (al.before(dal)) {
                return "La data finale precede quella iniziale";
            }
        }
        return null;
    }

    /** The service booked: its description, else the kind of booking. */
    private static String prestazione(JsonObject pic) {
        JsonElement p = pic.get("prestazione");
        if (p != null && p.isJsonObject() && p.getAsJsonObject().has("descrizione")) {
            return p.getAsJsonObject().get("descrizione").getAsString();
        }
        String tipo = pic.has("tipoPic") ? pic.get("tipoPic").getAsString() : "";
        switch (tipo) {
            case "OD":
                return "Cure odontoiatriche";
            case "PP":
                return "Pacchetto prevenzione";
            default:
                return "Prenotazione";
        }
    }
}
