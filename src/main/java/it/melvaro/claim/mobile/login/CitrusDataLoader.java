package it.melvaro.claim.mobile.login;

import android.content.Context;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.bean.CitrusLogin;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.login.intf.HandlerConnection;

import java.util.HashMap;
import java.util.Map;

import retrofit2.adapter.rxjava.Result;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends the login to the server and reports the outcome to a HandlerConnection on the main
 * thread. One instance per category is kept, so the credentials of the last attempt stay
 * available (PolizzeIndDelegate repeats the login with them for the chosen policy).
 */
public class CitrusDataLoader {

    private static CitrusDataLoader instance;

    private final String categoria;
    private String userID;
    private String login;
    private String password;
    private String polizza;

    private CitrusDataLoader(String categoria) {
        this.categoria = categoria;
    }

    public static CitrusDataLoader getInstanceForCategory(String categoria, Context context) {
        if (instance == null || !instance.categoria.equals(categoria)) {
            instance = new CitrusDataLoader(categoria);
        }
        return instance;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** The individual policy to log in for; used by the next login only. */
    public void setPolizza(String polizza) {
        this.polizza = polizza;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    /** Body of the login and policy requests. */
    public Map<String, String> credenziali() {
        Map<String, String> body = new HashMap<>();
        body.put("username", login);
        body.put("password", password);
        body.put("categoria", categoria);
        body.put("userID", userID);
        return body;
    }

    public void login(final HandlerConnection handler) {
        Map<String, String> body = credenziali();
        if (polizza != null) body.put("polizza", polizza);
        polizza = null;
        final String username = login;

        CitrusApplication.getApplication().getClaimMobileGuestRestService().login(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onResult(result, username, handler),
                        error -> handler.operationFinishWithState(false));
    }

    private void onResult(Result<CitrusLogin> result, String username, HandlerConnection handler) {
        CitrusLogin answer = result.isError() || !result.response().isSuccessful() ? null : result.response().body();
        if (answer == null) {
            // The server could not be reached, or did not answer the login.
            handler.operationFinishWithState(false);
        } else if (answer.isOk()) {
            CitrusUserInfo info = CitrusUserInfo.getInstance();
            info.setUsername(username);
            info.setToken(answer.getToken());
            info.setRoles(answer.getRuoli());
            info.setCitrusConfig(answer.getConfig());
            info.setNominativo(answer.getNominativo());
            handler.operationFinishWithState(true);
            handler.operationFinishWithStateAndMessage(true, null);
        } else {
            handler.operationFinishWithStateAndMessage(false,
                    answer.getCodice() != null ? answer.getCodice() : answer.getMessaggio());
        }
    }
}
