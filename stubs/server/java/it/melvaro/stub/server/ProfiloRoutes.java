package it.melvaro.stub.server;

import java.util.Map;

/** Stand-in for the fund's server: the profile and the privacy choice. */
final class ProfiloRoutes {

    private ProfiloRoutes() {
    }

    @SuppressWarnings("unchecked")
    static void register(FundServer s) {
        // The logged member's nominativo, with any privacy choice saved since start.
        s.get("user/nominativo", req -> req.user().get("nominativo"));

        // Saves the marketing consent ("S" or "N") into the member's nominativo.
        s.post("user/nominativo/privacy", req -> {
            String tipo = req.query("tipoPrivacy");
            if (!"S".equals(tipo) && !"N".equals(tipo))
                return Reply.status(400, Reply.error("Scelta privacy non valida"));
            ((Map<String, Object>) req.user().get("nominativo")).put("tipoPrivacy", tipo);
            return Reply.ok(null);
        });
    }
}
