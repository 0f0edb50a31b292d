package it.melvaro.claim.mobile.prenotazione.usecases;

import java.util.List;

/**
 * Base of the use cases that search within the member's networks.
 */
public class BaseUseCase {

    private final List<String> networkList;

    public BaseUseCase(List<String> networkList) {
        this.networkList = networkList;
    }

    protected List<String> getNetworkList() {
        return networkList;
    }

    /**
     * A text filter as the server expects it: null when empty (so Retrofit leaves it out),
     * upper case otherwise.
     */
    protected String returnNullIfEmptyOrUppercase(String value) {
        return value == null || value.isEmpty() ? null : value.toUpperCase();
    }
}
