/*
 * Fetches the parameter list of one category. The Retrofit result is unwrapped by the shared
 * transformer, which turns network and HTTP failures into onError, and the body is then reduced to
 * its list.
 */
package it.melvaro.claim.mobile.prenotazione.usecases;

import it.melvaro.claim.mobile.prenotazione.model.response.parametri.ParametroBean;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceGuestClaim;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;

import java.util.List;

import rx.Observable;

public class ParametriListUseCase {

    /**
     * The returned Observable does nothing until it is subscribed to; the caller chooses the
     * schedulers.
     */
    public Observable<List<ParametroBean>> getParametroList(RestServiceGuestClaim restService, String categoria) {
        return restService.getParametri(categoria)
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map(response -> response.listValue());
    }
}
