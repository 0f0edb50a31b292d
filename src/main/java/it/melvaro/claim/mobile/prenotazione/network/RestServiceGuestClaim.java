package it.melvaro.claim.mobile.prenotazione.network;

import it.melvaro.claim.mobile.bean.CitrusLogin;
import it.melvaro.claim.mobile.bean.CitrusPolizza;
import it.melvaro.claim.mobile.prenotazione.model.response.IscrittoServiceResponse;
import it.melvaro.claim.mobile.prenotazione.model.response.parametri.ParametroBean;

import java.util.List;
import java.util.Map;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit interface of the calls made before login. Every call emits a Result, as in
 * RestServiceClaim.
 */
public interface RestServiceGuestClaim {

    @GET("guest/parametri")
    Observable<Result<IscrittoServiceResponse<List<ParametroBean>>>> getParametri(@Query("categoria") String categoria);

    /** Body: username, password, categoria, userID and, after code "11", polizza. */
    @POST("guest/login")
    Observable<Result<CitrusLogin>> login(@Body Map<String, String> credenziali);

    @POST("guest/polizze")
    Observable<Result<IscrittoServiceResponse<List<CitrusPolizza>>>> getPolizzeIndividuali(@Body Map<String, String> credenziali);

    /** Body: username. */
    @POST("guest/recupera-password")
    Observable<Result<IscrittoServiceResponse<Object>>> recuperaPassword(@Body Map<String, String> body);
}
