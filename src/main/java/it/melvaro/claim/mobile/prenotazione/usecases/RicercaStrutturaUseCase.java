/*
 * Turns a search form or a campaign query into a list of facility view models by calling one REST
 * endpoint. Each pipeline follows the same steps: HTTP error handling via compose, unwrapping
 * listValue().items, flattening the items, mapping each one and collecting them again with toList,
 * so subscribers get either one list or an error. Only the search by facility maps with
 * StrutturaVmMapper; every other path uses StrutturaPrestazioneVmMapper. The network list given to
 * the constructor is sent only with the three form searches.
 */
package it.melvaro.claim.mobile.prenotazione.usecases;

import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.StrutturaSearchForm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.ServizioErogatoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper.StrutturaPrestazioneVmMapper;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper.StrutturaVmMapper;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;

public class RicercaStrutturaUseCase extends  BaseUseCase{

    /**
     * BaseUseCase keeps the network list, and getNetworkList reads it back when each form search
     * is built.
     */
    public RicercaStrutturaUseCase(List<String> networkList) {
        super(networkList);
    }

    /**
     * The search type picks the endpoint, and a search by service is split again by service kind.
     * An unhandled type throws a RuntimeException at once, when this method is called, instead of
     * reaching subscribers as an Observable error.
     */
    public Observable<List<StrutturaVm>> getStruttura(RestServiceClaim restService, StrutturaSearchForm searchForm) {

        switch (searchForm.getSearchType()) {
            case SEARCH_BY_STRUTTURA :
                return getStrutturaByStruttura(restService, searchForm);

            case SEARCH_BY_PRESTAZIONE :
                switch (searchForm.getPrestazioneSearchType()) {
                    case PRESTAZIONE_PREVENZIONE :
                        return getStrutturaByPrestazionePrevenzione(restService, searchForm);
                    case PRESTAZIONE_CLINICA :
                        return getStrutturaByPrestazioneClinica(restService, searchForm);
                    default :
                        throw new RuntimeException("Prestazione search type: " + searchForm.getPrestazioneSearchType() + " non gestito");
                }

             default :
                throw new RuntimeException("Search type: " + searchForm.getSearchType() + " non gestito");
        }
    }

    /**
     * isBase picks the base campaign endpoint when true and the extended one when false. Both take
     * only the service name.
     */
    public Observable<List<StrutturaVm>> getStruttura(RestServiceClaim restService, String denominazionePrestazione, boolean isBase){
        return isBase ? getStrutturaCampagnaAutoBase(restService, denominazionePrestazione) : getStrutturaCampagnaAutoEstesa(restService, denominazionePrestazione);
    }

    private Observable<List<StrutturaVm>> getStrutturaByStruttura(RestServiceClaim restService, StrutturaSearchForm searchParameter) {

        // Text filters pass through returnNullIfEmptyOrUppercase, and the chosen services are
        // converted with ServizioErogatoVm.getServizioErogatoList. Latitude, longitude and radius
        // go out unchanged. toList emits a single list once the flattened stream completes, so an
        // empty items list yields an empty list rather than no emission.
        return restService.getStruttura(getNetworkList(),
                returnNullIfEmptyOrUppercase(searchParameter.getNomeStrutturaTrim()),
                returnNullIfEmptyOrUppercase(searchParameter.getCodiceProvincia()),
                returnNullIfEmptyOrUppercase(searchParameter.getLocalita()),
                ServizioErogatoVm.getServizioErogatoList(searchParameter.getServizioErogatoList()),
                searchParameter.getLatitudine(),
                searchParameter.getLongitudine(),
                searchParameter.getRaggio())
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map(genericOutput -> genericOutput.listValue())
                .map(genericList -> genericList.items)
                .flatMapIterable(strutturaList -> strutturaList)
                .map(new StrutturaVmMapper())
                .toList();
    }

    private Observable<List<StrutturaVm>> getStrutturaByPrestazionePrevenzione(RestServiceClaim restService, StrutturaSearchForm searchParameter) {

        // Unlike the clinical search, this call sends the service code from the form as well as
        // the service name.
        return restService.getStrutturaByPrestazionePrevenzione(getNetworkList(),
                returnNullIfEmptyOrUppercase(searchParameter.getNomeStrutturaTrim()),
                returnNullIfEmptyOrUppercase(searchParameter.getNomePrestazioneTrim()),
                returnNullIfEmptyOrUppercase(searchParameter.getCodicePrestazione()),
                returnNullIfEmptyOrUppercase(searchParameter.getCodiceProvincia()),
                returnNullIfEmptyOrUppercase(searchParameter.getLocalita()),
                searchParameter.getLatitudine(),
                searchParameter.getLongitudine(),
                searchParameter.getRaggio())
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map(genericOutput -> genericOutput.listValue())
                .map(genericList -> genericList.items)
                .flatMapIterable(prestazionePrevenzioneList -> prestazionePrevenzioneList)
                .map(new StrutturaPrestazioneVmMapper())
                .toList();
    }


    private Observable<List<StrutturaVm>> getStrutturaByPrestazioneClinica(RestServiceClaim restService, StrutturaSearchForm searchParameter) {

        // The first two arguments are always sent as null here. The values taken from the form are
        // facility name, service name, province, locality and position with radius.
        return restService.getStrutturaByPrestazioneClinica(getNetworkList(),
                null,
                null,
                returnNullIfEmptyOrUppercase(searchParameter.getNomeStrutturaTrim()),
                returnNullIfEmptyOrUppercase(searchParameter.getNomePrestazioneTrim()),
                returnNullIfEmptyOrUppercase(searchParameter.getCodiceProvincia()),
                returnNullIfEmptyOrUppercase(searchParameter.getLocalita()),
                searchParameter.getLatitudine(),
                searchParameter.getLongitudine(),
                searchParameter.getRaggio())
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map(genericOutput -> genericOutput.listValue())
                .map(genericList -> genericList.items)
                .flatMapIterable(prestazioneClinicaList -> prestazioneClinicaList)
                .map(new StrutturaPrestazioneVmMapper())
                .toList();
    }

    private Observable<List<StrutturaVm>> getStrutturaCampagnaAutoBase(RestServiceClaim restService, String denominazionePrestazione) {
        // Only the service name is sent on this path, with no network list and no location.
        return restService.getStrutturaCampagnaAutoBase(denominazionePrestazione)
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map(genericOutput -> genericOutput.listValue())
                .map(genericList -> genericList.items)
                .flatMapIterable(sedePrestazioneList -> sedePrestazioneList)
                .map(new StrutturaPrestazioneVmMapper())
                .toList();
    }

    private Observable<List<StrutturaVm>> getStrutturaCampagnaAutoEstesa(RestServiceClaim restService, String denominazionePrestazione) {
        // Same pipeline as the base campaign call; only the endpoint differs.
        return restService.getStrutturaCampagnaAutoEstesa(denominazionePrestazione)
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map(genericOutput -> genericOutput.listValue())
                .map(genericList -> genericList.items)
                .flatMapIterable(sedePrestazioneList -> sedePrestazioneList)
                .map(new StrutturaPrestazioneVmMapper())
                .toList();
    }

    public Observable<List<StrutturaVm>> getStrutturaGeolocLentiList(RestServiceClaim rest, Date dataRiferimento) {
        // A new SimpleDateFormat is made on each call because instances are not thread-safe. The
        // date goes out as yyyy-MM-dd: four-digit year, then two-digit month and day, in ASCII
        // digits whatever the device's locale.
        SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd", Locale.ROOT);
        // The formatted date is the only request parameter. The result then goes through the same
        // unwrap, flatten and map steps as the campaign searches.
        return rest.getStrutturaGeolocLentiList(sdf.format(dataRiferimento))
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map(genericOutput -> genericOutput.listValue())
                .map(genericList -> genericList.items)
                .flatMapIterable(sedePrestazioneList -> sedePrestazioneList)
                .map(new StrutturaPrestazioneVmMapper())
                .toList();
    }
}
