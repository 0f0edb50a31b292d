package it.melvaro.claim.mobile.login.intf;

/**
 * Receives the outcome of a login from CitrusDataLoader, always on the main thread.
 */
public interface HandlerConnection {

    void operationFinish();

    /**
     * true after a successful login; false when the server could not be reached.
     */
    void operationFinishWithState(boolean success);

    /**
     * true (message null) after a successful login, right after operationFinishWithState(true);
     * false when the server refused the login: message is its code ("3", "11") or its text.
     */
    void operationFinishWithStateAndMessage(boolean success, String message);
}
