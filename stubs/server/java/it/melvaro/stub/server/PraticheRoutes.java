package it.melvaro.stub.server;

import java.util.ArrayList;

/**
 * Stand-in for the fund's server: the claims (pratiche) of the logged member, as the DDR and
 * booking routes recorded them.
 */
final class PraticheRoutes {

    private PraticheRoutes() {
    }

    static void register(FundServer s) {
        s.get("user/pratiche", req -> Reply.ok(new ArrayList<>(s.pratiche(String.valueOf(req.user().get("username"))))));
    }
}
