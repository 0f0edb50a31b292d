package it.melvaro.stub.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Stand-in for the fund's server: the login, the policies and the password routes. */
final class LoginRoutes {

    static final String PRIMO_ACCESSO = "primo-accesso";

    private LoginRoutes() {
    }

    static void register(FundServer s) {
        s.post("guest/login", req -> login(s, req.json(Map.class)));

        // The individual policies of a member, asked with the credentials of the refused login.
        s.post("guest/polizze", req -> {
            Map<?, ?> body = req.json(Map.class);
            Map<String, Object> user = s.user(String.valueOf(body.get("username")));
            if (user == null || !user.get("password").equals(body.get("password"))) {
                return Reply.status(401, Reply.error("Credenziali non valide"));
            }
            return Reply.ok(user.get("polizze"));
        });

        s.post("user/modifica-password", req -> {
            Map<?, ?> body = req.json(Map.class);
            Map<String, Object> user = req.user();
            if (!user.get("password").equals(body.get("vecchiaPassword"))) {
                return Reply.status(400, Reply.error("La password attuale non è corretta"));
            }
            user.put("password", body.get("nuovaPassword"));
            ((List<?>) user.get("ruoli")).remove(PRIMO_ACCESSO);
            return Reply.ok(null);
        });

        // A temporary password (sent by e-mail by the real fund), to be changed at the next login.
        s.post("guest/recupera-password", req -> {
            Map<String, Object> user = s.user(String.valueOf(req.json(Map.class).get("username")));
            if (user == null) {
                return Reply.status(404, Reply.error("Utente non riconosciuto"));
            }
            user.put("password", "Tmp" + (100000 + new Random().nextInt(900000)));
            @SuppressWarnings("unchecked")
            List<Object> ruoli = (List<Object>) user.get("ruoli");
            if (!ruoli.contains(PRIMO_ACCESSO)) {
                ruoli.add(PRIMO_ACCESSO);
            }
            return Reply.ok(null);
        });
    }

    /**
     * Unknown user or other category: a message; wrong password: code 3; a member with individual
     * policies who chose none: code 11.
     */
    private static Object login(FundServer s, Map<?, ?> body) {
        Map<String, Object> user = s.user(String.valueOf(body.get("username")));
        if (user == null || !user.get("categoria").equals(body.get("categoria"))) {
            return refusal(null, "Utente non riconosciuto");
        }
        if (!user.get("password").equals(body.get("password"))) {
            return refusal("3", "Password errata");
        }
        List<?> polizze = (List<?>) user.get("polizze");
        Object polizza = body.get("polizza");
        if (polizze != null && !polizze.isEmpty()) {
            if (polizza == null) {
                return refusal("11", "Scegliere la polizza individuale");
            }
            if (polizze.stream().noneMatch(p -> polizza.equals(((Map<?, ?>) p).get("codPolizza")))) {
                return refusal(null, "Polizza non trovata");
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("esito", "OK");
        m.put("token", s.newSession(user));
        m.put("ruoli", user.get("ruoli"));
        m.put("config", user.get("config"));
        m.put("nominativo", user.get("nominativo"));
        return m;
    }

    private static Map<String, Object> refusal(String codice, String messaggio) {
        Map<String, Object> m = Reply.error(messaggio);
        m.put("codice", codice);
        return m;
    }
}
