package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator;

import java.util.HashMap;

/**
 * Checks a step's view model: the errors are keyed by field, each value a string resource id.
 * No error means valid.
 */
public abstract class BaseValidator<VM> {

    public abstract HashMap<String, Integer> validate(VM viewModel);
}
