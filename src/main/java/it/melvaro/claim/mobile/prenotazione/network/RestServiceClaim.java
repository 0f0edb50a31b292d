/*
 * Declares the Retrofit endpoints that the booking and claim screens call, each returning an
 * RxJava Observable of a Result. Paths have no leading slash, so Retrofit resolves them against
 * the base URL of the Retrofit instance that builds this interface. The request is sent only when
 * the Observable is subscribed. Because of the Result wrapper, HTTP error codes and I/O failures
 * are emitted as a Result holding either the response or the error, not signalled through onError,
 * so subscribers must check which one they got. Most replies come inside IscrittoServiceResponse,
 * with a payload type that differs per call.
 */
package it.melvaro.claim.mobile.prenotazione.network;

import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.prenotazione.model.response.IscrittoServiceResponse;
import it.melvaro.claim.mobile.prenotazione.model.response.campagna.Campagna;
import it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaBeneficiario;
import it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaDocumentoPrescrizione;
import it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaDocumentoRichiesto;
import it.melvaro.claim.mobile.prenotazione.model.response.emissioni.PrestazioneOdontoiatrica;
import it.melvaro.claim.mobile.prenotazione.model.response.medico.MediciBean;
import it.melvaro.claim.mobile.prenotazione.model.response.medico.MedicoBean;
import it.melvaro.claim.mobile.prenotazione.model.response.network.NetworkStruttura;
import it.melvaro.claim.mobile.prenotazione.model.response.provincia.Provincia;
import it.melvaro.claim.mobile.prenotazione.model.response.specializzazioni.SpecializzazioniBean;
import it.melvaro.hck.intf.enumeration.ServizioErogatoEnum;
import it.melvaro.hck.intf.solr.bean.SedePrestazioneSolr;
import it.melvaro.hck.intf.solr.bean.SedeSolr;
import it.melvaro.hck.intf.solr.bean.SedeSuggest;
import it.melvaro.hck.service.solr.SolrSearchResult;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface RestServiceClaim {

    /**
     * Shares its path with getDocumentoPrescrizioneList; the two differ only in the element type
     * the JSON reply is converted into. Both query values are sent as given, and Retrofit leaves a
     * null one out of the URL.
     */
    @GET("user/pic/documento-richiesto")
    Observable<Result<IscrittoServiceResponse<List<CampagnaDocumentoRichiesto>>>>
    getDocumentiRichiestiOdontoiatriche(@Query("tipologia") String tipologia, @Query("codNominativo") String codNominativo);

    /**
     * Same request as getDocumentiRichiestiOdontoiatriche, read into CampagnaDocumentoPrescrizione
     * elements instead, so the method called decides the model the caller receives.
     */
    @GET("user/pic/documento-richiesto")
    Observable<Result<IscrittoServiceResponse<List<CampagnaDocumentoPrescrizione>>>>
    getDocumentoPrescrizioneList(@Query("tipologia") String tipologia, @Query("codNominativo") String codNominativo);

    /**
     * Every filter is a plain String query parameter, dates included, so the caller formats them.
     * Retrofit omits a parameter passed as null, while an empty string is still sent as an empty
     * value such as denNome=, so unused filters should be null rather than empty.
     */
    @GET("user/emissione/list")
    Observable<Result<IscrittoServiceResponse<List<PrestazioneOdontoiatrica>>>>
    getEmissioniList(@Query("tipoEmissione") String tipoEmissione,
                     @Query("tipoPratica") String tipoPratica,
                     @Query("denNome") String denNome,
                     @Query("denCognome") String denCognome,
                     @Query("dataNascita") String dataNascita,
                     @Query("codFiscale") String codFiscale,
                     @Query("tipoLegame") String tipoLegame,
                     @Query("codNetwork") String codNetwork,
                     @Query("codStruttura") String codStruttura,
                     @Query("codSede") String codSede,
                     @Query("dataRiferimento") String dataRiferimento);

    /**
     * The body is the CitrusNominativo itself, not wrapped in IscrittoServiceResponse like most
     * calls here.
     */
    @GET("user/nominativo")
    Observable<Result<CitrusNominativo>> getCitrusNominativo();

    /**
     * Takes a prebuilt RequestBody, so the caller chooses the content type and serialises the
     * criteria; the reply is a SpecializzazioniBean of plain strings.
     */
    @POST("user/get-specializzazioni")
    Observable<Result<SpecializzazioniBean<List<String>>>> getSpecializzazioni(@Body RequestBody postBody);

    /**
     * Also posts a caller-built RequestBody; the result wraps MedicoBean items in MediciBean
     * rather than in IscrittoServiceResponse.
     */
    @POST("user/ricerca-medici")
    Observable<Result<MediciBean<List<MedicoBean>>>> getUserMedici(@Body RequestBody postBody);

    /**
     * The caller assembles the multipart body part by part; the reply payload is typed Object, so
     * its content is not mapped to any model.
     */
    @POST("user/v2/pic")
    Observable<Result<IscrittoServiceResponse<Object>>> sendPrenotazione(@Body MultipartBody body);

    /**
     * A List parameter expands into one repeated query parameter per element, so a networkList of
     * A and B becomes networkList=A&networkList=B. The Double coordinates and radius are written
     * with toString, for example 45.0, and null ones are omitted, which lets a search skip the
     * geographic filter.
     */
    @GET("user/prestazione")
    Observable<Result<IscrittoServiceResponse<SolrSearchResult<SedePrestazioneSolr>>>>
    getStrutturaByPrestazioneClinica(@Query("networkList") List<String> networkList,
                                     @Query("codiceStruttura") String codiceStruttura,
                                     @Query("codiceSede") String codiceSede,
                                     @Query("denominazioneSede") String denominazioneSede,
                                     @Query("prestazioneStrutturaSanitaria") String prestazioneStrutturaSanitaria,
                                     @Query("codiceProvincia") String codiceProvincia,
                                     @Query("localita") String localita,
                                     @Query("latitudine") Double latitudine,
                                     @Query("longitudine") Double longitudine,
                                     @Query("raggio") Double raggio);

    /**
     * Follows the same repeated-parameter and null-omission rules as
     * getStrutturaByPrestazioneClinica, but filters by structure name and by service name or code
     * instead of by site codes.
     */
    @GET("user/prestazione/prevenzione")
    Observable<Result<IscrittoServiceResponse<SolrSearchResult<SedePrestazioneSolr>>>>
    getStrutturaByPrestazionePrevenzione(@Query("networkList") List<String> networkList,
                                         @Query("denominazioneStruttura") String denominazioneStruttura,
                                         @Query("denominazionePrestazione") String denominazionePrestazione,
                                         @Query("codicePrestazione") String codicePrestazione,
                                         @Query("codiceProvincia") String codiceProvincia,
                                         @Query("localita") String localita,
                                         @Query("latitudine") Double latitudine,
                                         @Query("longitudine") Double longitudine,
                                         @Query("raggio") Double raggio);

    /**
     * Sends only the service name, with no coordinates or radius, unlike the prevenzione search
     * above.
     */
    @GET("user/prestazione/prevenzione/geoloc/base")
    Observable<Result<IscrittoServiceResponse<SolrSearchResult<SedePrestazioneSolr>>>>
    getStrutturaCampagnaAutoBase(@Query("denominazionePrestazione") String denominazionePrestazione);

    /**
     * Same single parameter as the base variant; only the path differs, so calling this method
     * instead of the other is what selects the extended search.
     */
    @GET("user/prestazione/prevenzione/geoloc/estesa")
    Observable<Result<IscrittoServiceResponse<SolrSearchResult<SedePrestazioneSolr>>>>
    getStrutturaCampagnaAutoEstesa(@Query("denominazionePrestazione") String denominazionePrestazione);

    /**
     * servizioErogatoList holds enum constants, which Retrofit turns into query values with
     * toString, one repeated parameter per constant, so changing an enum's toString changes the
     * request.
     */
    @GET("user/sede")
    Observable<Result<IscrittoServiceResponse<SolrSearchResult<SedeSolr>>>>
    getStruttura(@Query("networkList") List<String> networkList,
                 @Query("denominazione") String denominazione,
                 @Query("codiceProvincia") String codiceProvincia,
                 @Query("localita") String localita,
                 @Query("servizioErogatoList") List<ServizioErogatoEnum> servizioErogatoList,
                 @Query("latitudine") Double latitudine,
                 @Query("longitudine") Double longitudine,
                 @Query("raggio") Double raggio);

    /**
     * The reference date is sent as a String the caller has already formatted.
     */
    @GET("user/prestazione/ottica/geoloc")
    Observable<Result<IscrittoServiceResponse<SolrSearchResult<SedePrestazioneSolr>>>>
    getStrutturaGeolocLentiList(@Query("dataRiferimento") String dataRiferimento);

    /**
     * Takes no parameters and returns the full province list in the usual envelope, as does the
     * network list below.
     */
    @GET("user/provincia")
    Observable<Result<IscrittoServiceResponse<List<Provincia>>>>
    getProvincia();

    @GET("user/network/all")
    Observable<Result<IscrittoServiceResponse<List<NetworkStruttura>>>>
    getNetworkList();

    /**
     * Uses the same list and enum expansion as getStruttura, but with only the name filter and
     * typed for suggestion entries instead of full sites.
     */
    @GET("user/sede/suggest")
    Observable<Result<IscrittoServiceResponse<SolrSearchResult<SedeSuggest>>>> getStrutturaSuggest(
            @Query("networkList") List<String> networkList,
            @Query("denominazione") String denominazione,
            @Query("servizioErogatoList") List<ServizioErogatoEnum> servizioErogatoList);

    /**
     * Takes no parameters and returns the campaign list in the usual envelope.
     */
    @GET("user/campagna")
    Observable<Result<IscrittoServiceResponse<List<Campagna>>>> getCampagne();

    // Lista beneficiari della campagna
    @GET("user/campagna/pacchetto")
    Observable<Result<IscrittoServiceResponse<List<CampagnaBeneficiario>>>>
    getBeneficiariByCampagnaId(@Query("codCampagna") String codCampagna, @Query("dataRiferimento") String dataRiferimento);

    /**
     * Records the member's marketing consent (CitrusNominativo.AUTORIZZAZIONE_MARKETING_*).
     */
    @POST("user/nominativo/privacy")
    Observable<Result<IscrittoServiceResponse<Object>>> savePrivacy(@Query("tipoPrivacy") String tipoPrivacy);

    /**
     * Facility search (RicercaStruttureFragment). Outside "user/": the search works before login too.
     * Blank or null criteria are no filter; the distance (km) applies with both coordinates.
     */
    @GET("strutture")
    Observable<Result<IscrittoServiceResponse<List<it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria>>>>
    getListaStrutture(@Query("nome") String nome,
                      @Query("provincia") String provincia,
                      @Query("cap") String cap,
                      @Query("localita") String localita,
                      @Query("latitude") Double latitude,
                      @Query("longitude") Double longitude,
                      @Query("distance") Integer distance,
                      @Query("tipoStruttura") String tipoStruttura,
                      @Query("prestazione") String prestazione);

    /** The tree of the services a reimbursement (DDR) can be asked for. */
    @GET("user/ddr/prestazioni")
    Observable<Result<IscrittoServiceResponse<List<it.melvaro.claim.mobile.bean.CitrusPrestazioneDDR>>>> getPrestazioniDDR();

    /**
     * Sends a reimbursement request: the part "data" holds the request as JSON, then one part per
     * photo of its documents.
     */
    @POST("user/ddr")
    Observable<Result<IscrittoServiceResponse<Object>>> sendDDR(@Body MultipartBody body);

    /** The logged member's claims (DDRs, bookings...). */
    @GET("user/pratiche")
    Observable<Result<IscrittoServiceResponse<List<CitrusPratica>>>> getPratiche();

    /** Body: vecchiaPassword, nuovaPassword. The server drops the primo-accesso role. */
    @POST("user/modifica-password")
    Observable<Result<IscrittoServiceResponse<Object>>> modificaPassword(@Body java.util.Map<String, String> body);
}
