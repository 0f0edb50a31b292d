package it.melvaro.stub.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the fund's server: the parameters of a category, read by the splash before login. */
final class GuestRoutes {

    private GuestRoutes() {
    }

    static void register(FundServer s) {
        s.get("guest/parametri", req -> {
            String categoria = req.query("categoria");
            List<JsonElement> parametri = new ArrayList<>();
            for (JsonElement p : s.data("parametri").getAsJsonArray()) {
                if (p.getAsJsonObject().get("categoria").getAsString().equalsIgnoreCase(categoria)) {
                    parametri.add(p);
                }
            }
            return Reply.ok(parametri);
        });
    }
}
