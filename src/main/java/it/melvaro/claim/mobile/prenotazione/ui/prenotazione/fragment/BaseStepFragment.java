package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.validator.BaseValidator;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;

import java.util.HashMap;

/**
 * One step of the booking. It edits a view model of type VM, taken from the booking when the
 * booking already holds one, and writes it back to the booking in save().
 */
public abstract class BaseStepFragment<VM> extends Fragment {

    /** The activity hosting the steps. */
    public interface Listener {
        Prenotazione getPrenotazione();
    }

    protected Listener listener;
    private VM viewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentLayoutId(), container, false);
        bindViews(view);
        VM stored = getViewModel(listener.getPrenotazione());
        viewModel = stored != null ? stored : instantiateViewModel();
        onViewIsReady(view, viewModel);
        // Only a stored view model has something to show: a new one is still empty.
        if (stored != null) {
            onFillViewFields(view, viewModel);
        }
        return view;
    }

    /**
     * Writes the step into the booking, then validates it and shows the errors on the fields.
     * Returns true when the step is valid (a step with no validator always is).
     */
    public boolean save() {
        Prenotazione prenotazione = listener.getPrenotazione();
        // A step that writes into the booking as it goes holds its latest value there.
        VM stored = getViewModel(prenotazione);
        setViewModel(prenotazione, stored != null ? stored : viewModel);
        BaseValidator<VM> validator = getValidator();
        if (validator == null) {
            return true;
        }
        HashMap<String, Integer> errors = validator.validate(getViewModel(prenotazione));
        handleErrors(errors);
        return errors.isEmpty();
    }

    protected VM getViewModel() {
        return viewModel;
    }

    public BaseValidator<VM> getValidator() {
        return null;
    }

    protected abstract int getContentLayoutId();

    protected abstract void bindViews(View view);

    /** The step's view model as the booking holds it, or null. */
    protected abstract VM getViewModel(Prenotazione prenotazione);

    protected abstract VM instantiateViewModel();

    protected abstract void onViewIsReady(View view, VM viewModel);

    protected abstract void onFillViewFields(View view, VM viewModel);

    public abstract void setViewModel(Prenotazione prenotazione, VM viewModel);

    public abstract void handleErrors(HashMap<String, Integer> errors);
}
