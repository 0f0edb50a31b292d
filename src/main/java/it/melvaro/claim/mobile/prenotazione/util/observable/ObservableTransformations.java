package it.melvaro.claim.mobile.prenotazione.util.observable;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.adapter.rxjava.Result;
import rx.Observable;

public final class ObservableTransformations {

    private ObservableTransformations() {
    }

    /**
     * Unwraps a Result into its body. A network failure (IOException) and an HTTP error status
     * (HttpException) go to onError instead.
     */
    public static <T> Observable.Transformer<Result<T>, T> resultToResponseWithHttpErrorHandling() {
        return observable -> observable.flatMap(result -> {
            if (result.isError()) {
                return Observable.error(result.error());
            }
            Response<T> response = result.response();
            if (!response.isSuccessful()) {
                return Observable.error(new HttpException(response));
            }
            return Observable.just(response.body());
        });
    }
}
