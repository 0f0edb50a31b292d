package it.melvaro.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** An answer of the server stand-in with a status other than 200, or the fund's usual envelope. */
public final class Reply {

    final int status;
    final Object body;

    private Reply(int status, Object body) {
        this.status = status;
        this.body = body;
    }

    public static Reply status(int status, Object body) {
        return new Reply(status, body);
    }

    /** The envelope the app reads as IscrittoServiceResponse: esito OK and the value. */
    public static Map<String, Object> ok(Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("esito", "OK");
        m.put("value", value);
        return m;
    }

    /** The same envelope for a refusal: esito KO and the message. */
    public static Map<String, Object> error(String messaggio) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("esito", "KO");
        m.put("messaggio", messaggio);
        return m;
    }
}
