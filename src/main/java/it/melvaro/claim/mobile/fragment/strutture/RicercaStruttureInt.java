package it.melvaro.claim.mobile.fragment.strutture;

import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;

/**
 * Implemented by the activities that take the facility chosen in the search list.
 */
public interface RicercaStruttureInt {

    void setPicData(CitrusStrutturaSanitaria san);
}
