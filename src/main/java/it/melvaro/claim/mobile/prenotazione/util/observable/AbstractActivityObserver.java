package it.melvaro.claim.mobile.prenotazione.util.observable;

import it.melvaro.claim.mobile.prenotazione.network.error.CommonHttpErrorHandler;

import rx.Subscriber;

/** A subscriber whose values go to onNextInternal and whose errors go to the error handler. */
public abstract class AbstractActivityObserver<T> extends Subscriber<T> {

    private final CommonHttpErrorHandler errorHandler;

    public AbstractActivityObserver(CommonHttpErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    protected abstract void onNextInternal(T t);

    @Override
    public void onNext(T t) {
        onNextInternal(t);
    }

    @Override
    public void onError(Throwable e) {
        errorHandler.handle(e);
    }

    @Override
    public void onCompleted() {
    }
}
