/*
 * Exercises RicercaStrutturaUseCase, built with two network codes, against the claim REST service
 * of the logged-in application. Each search returns an rx Observable. trovate blocks on it,
 * expects exactly one list and turns each result into a readable string, so order and content are
 * compared in one assertion. The tests cover search by facility (name, service, distance), by
 * prestazione (prevention with a province, clinical with a town), campaign searches with and
 * without the province of residence, and lens agreements by date. A prestazione search without its
 * subtype must throw.
 */
package it.melvaro.claim.mobile.prenotazione;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import it.melvaro.claim.mobile.AppTestBase;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.StrutturaSearchForm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.StrutturaSearchForm.PrestazioneSearchType;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.StrutturaSearchForm.SearchType;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.ServizioErogatoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;
import it.melvaro.claim.mobile.prenotazione.usecases.RicercaStrutturaUseCase;
import it.melvaro.hck.intf.enumeration.ServizioErogatoEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import rx.Observable;

public class RicercaStrutturaUseCaseTest extends AppTestBase {

    private RestServiceClaim rest;
    /**
     * The networks the searches run within; a branch in another network is expected to stay out of
     * the results.
     */
    private final RicercaStrutturaUseCase useCase = new RicercaStrutturaUseCase(Arrays.asList("SANI", "NET2"));

    @Before
    public void login() {
        loginAs("RSRLWX43Y41X667P", "Password1");
        // Taken from the application after each login, before every test.
        rest = CitrusApplication.getApplication().getClaimMobileRestService();
    }

    /** Each result as "name sede [prestazione]". */
    private static List<String> trovate(Observable<List<StrutturaVm>> search) {
        List<String> list = new ArrayList<>();
        // single() waits for the Observable and fails if it gives no list or more than one.
        for (StrutturaVm s : search.toBlocking().single()) {
            // The prestazione is appended only when set, so facility searches give "name sede" and
            // prestazione searches add the service found.
            list.add(s.getDenominazione() + " " + s.getCodiceSede() + (s.getPrestazione() == null ? "" : " " + s.getPrestazione()));
        }
        return list;
    }

    @Test
    public void byStrutturaFiltersNameServiceNetworkAndDistance() {
        StrutturaSearchForm form = new StrutturaSearchForm(SearchType.SEARCH_BY_STRUTTURA, null);
        form.getServizioErogatoList().add(new ServizioErogatoVm(ServizioErogatoEnum.ODONTOIATRIA));
        // Spaces around the name and lower case still match the upper-case names, so the name is
        // trimmed and compared ignoring case.
        form.setNomeStruttura(" studio ");
        assertEquals(Arrays.asList("STUDIO DENTISTICO BIANCHI 01", "STUDIO DENTISTICO BIANCHI 02", "STUDIO DENTISTICO RIALTO 01"),
                trovate(useCase.getStruttura(rest, form)));
        // Within 5 km of central Padova; the branch outside the member's networks stays out.
        form.setNomeStruttura(null);
        // Clearing the name leaves the service filter and adds a distance limit around the point
        // given.
        form.setPosizione(45.4064, 11.8768, 5.0);
        assertEquals(Collections.singletonList("STUDIO DENTISTICO BIANCHI 01"), trovate(useCase.getStruttura(rest, form)));
    }

    @Test
    public void byPrestazionePrevenzioneAndClinica() {
        StrutturaSearchForm form = new StrutturaSearchForm(SearchType.SEARCH_BY_PRESTAZIONE, PrestazioneSearchType.PRESTAZIONE_PREVENZIONE);
        form.setNomePrestazione("check up");
        // A lower-case province code still matches.
        form.setCodiceProvincia("vr");
        assertEquals(Collections.singletonList("CLINICA SAN MARCO 01 CHECK UP CARDIOLOGICO"), trovate(useCase.getStruttura(rest, form)));

        form = new StrutturaSearchForm(SearchType.SEARCH_BY_PRESTAZIONE, PrestazioneSearchType.PRESTAZIONE_CLINICA);
        form.setNomePrestazione("ecografia");
        // The town is also matched ignoring case.
        form.setLocalita("abano terme");
        assertEquals(Collections.singletonList("CENTRO MEDICO EUGANEO 01 ECOGRAFIA ADDOME"), trovate(useCase.getStruttura(rest, form)));
    }

    @Test
    public void campaignBaseKeepsTheProvinceOfResidenceExtendedDoesNot() {
        // With true, the base campaign keeps only facilities in the province of residence, two in
        // this order. With false, the extended campaign drops that limit and finds four.
        assertEquals(Arrays.asList("STUDIO DENTISTICO BIANCHI 01 IGIENE DENTALE", "POLIAMBULATORIO FUORI RETE 01 IGIENE DENTALE"),
                trovate(useCase.getStruttura(rest, "igiene", true)));
        assertEquals(4, trovate(useCase.getStruttura(rest, "igiene", false)).size());
    }

    @Test
    public void lensesByDateOfTheAgreement() {
        assertEquals(Collections.singletonList("OTTICA LAGUNARE 01 LENTI E OCCHIALI"),
                trovate(useCase.getStrutturaGeolocLentiList(rest, new GregorianCalendar(2018, 5, 1).getTime())));
        assertEquals(Collections.singletonList("OTTICA VENETA 01 LENTI E OCCHIALI"),
                trovate(useCase.getStrutturaGeolocLentiList(rest, new GregorianCalendar(2030, 0, 1).getTime())));
    }

    @Test
    public void searchByPrestazioneWithoutItsTypeThrowsBeforeAnyRequest() {
        StrutturaSearchForm form = new StrutturaSearchForm(SearchType.SEARCH_BY_PRESTAZIONE, null);
        // The form says prestazione search but has no prestazione type. The call throws while
        // building the search, before anything is subscribed.
        assertThrows(RuntimeException.class, () -> useCase.getStruttura(rest, form));
    }
}
