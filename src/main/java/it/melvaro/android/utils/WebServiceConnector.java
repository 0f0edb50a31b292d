package it.melvaro.android.utils;

import android.os.Handler;
import android.os.Looper;

import it.melvaro.claim.mobile.prenotazione.network.error.CommonHttpErrorHandler;

import java.io.IOException;

import retrofit2.adapter.rxjava.Result;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Runs one request to the server off the main thread and reports to its delegate on the main
 * thread: startRequest first, then endSuccess or endWithError. endWithError gets null when the
 * server was not reached, otherwise the server's message (or a generic one).
 */
public abstract class WebServiceConnector {

    public interface EventDelegate {
        void startRequest();

        void endSuccess();

        void endWithError(String msg);

        void cancel();
    }

    private static final String GENERIC_ERROR = "Errore del servizio";

    protected final EventDelegate delegate;
    private Subscription subscription;

    public WebServiceConnector(EventDelegate delegate) {
        this.delegate = delegate;
    }

    /** Sends CALL; its body goes to ON_RESPONSE on the main thread, before endSuccess. */
    protected <T> void request(Observable<Result<T>> call, Action1<T> onResponse) {
        cancel();
        runOnMain(delegate::startRequest);
        subscription = call
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isError()) {
                        delegate.endWithError(result.error() instanceof IOException ? null : GENERIC_ERROR);
                    } else if (!result.response().isSuccessful()) {
                        String message = CommonHttpErrorHandler.serverMessage(new retrofit2.HttpException(result.response()));
                        delegate.endWithError(message != null ? message : GENERIC_ERROR);
                    } else {
                        onResponse.call(result.response().body());
                        delegate.endSuccess();
                    }
                }, error -> delegate.endWithError(GENERIC_ERROR));
    }

    // The EventDelegate methods, passed on to the delegate: a data source declared
    // "extends WebServiceConnector implements EventDelegate" can stand for it (e.g. in a LoaderDialog).

    public void startRequest() {
        delegate.startRequest();
    }

    public void endSuccess() {
        delegate.endSuccess();
    }

    public void endWithError(String msg) {
        delegate.endWithError(msg);
    }

    /** Stops the pending request: no further callbacks. */
    public void cancel() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
