/*
 * Builds a doctor search form and shows the results on the same screen. On creation it asks the
 * server for the specialisations and fills the spinner after a leading "all" entry. The search
 * button collects surname, province and, unless that first entry is selected, the specialisation
 * into a map sent as JSON. Both calls go through esegui, which applies the shared result
 * transformation and threading and passes only the unwrapped answer to the given callback on the
 * main thread. An empty result also raises a warning dialog.
 */
package it.melvaro.claim.mobile.fragment.strutture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.dialog.DialogWarning;
import it.melvaro.claim.mobile.prenotazione.model.response.medico.MediciBean;
import it.melvaro.claim.mobile.prenotazione.model.response.medico.MedicoBean;
import it.melvaro.claim.mobile.prenotazione.model.response.specializzazioni.SpecializzazioniBean;
import it.melvaro.claim.mobile.prenotazione.network.error.CommonHttpErrorHandler;
import it.melvaro.claim.mobile.prenotazione.util.observable.AbstractActivityObserver;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.adapter.rxjava.Result;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Doctor search of the logged member: surname, specialisation (from the server) and province code;
 * the doctors found are listed below the form.
 */
public class RicercaMediciFragment extends Fragment {

    /**
     * Kept after creation so cerca and mostra can look up the form fields and the result list.
     */
    private View rootView;
    private Spinner specializzazione;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ricerca_medici, container, false);
        specializzazione = (Spinner) rootView.findViewById(R.id.medici_specializzazione);

        // The specialisation request sends an empty JSON object, {}, as its body.
        esegui(CitrusApplication.getApplication().getClaimMobileRestService().getSpecializzazioni(json(new HashMap<String, String>())),
                new Action1<SpecializzazioniBean<List<String>>>() {
                    @Override
                    public void call(SpecializzazioniBean<List<String>> answer) {
                        // medici_tutte sits at position 0, so server entries start at 1; cerca
                        // depends on this offset to leave the filter out.
                        List<String> voci = new ArrayList<>();
                        voci.add(getString(R.string.medici_tutte));
                        voci.addAll(answer.getValue());
                        specializzazione.setAdapter(new ArrayAdapter<>(getActivity(),
                                android.R.layout.simple_spinner_dropdown_item, voci));
                    }
                });

        rootView.findViewById(R.id.medici_cerca).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cerca();
            }
        });
        return rootView;
    }

    private void cerca() {
        Map<String, String> criteri = new HashMap<>();
        // Surname and province are always sent, trimmed, even when blank; an untouched field
        // becomes "".
        criteri.put("cognome", ((EditText) rootView.findViewById(R.id.medici_cognome)).getText().toString().trim());
        criteri.put("provincia", ((EditText) rootView.findViewById(R.id.medici_provincia)).getText().toString().trim());
        // The first entry is "all specialisations".
        if (specializzazione.getSelectedItemPosition() > 0)
            criteri.put("specializzazione", specializzazione.getSelectedItem().toString());

        esegui(CitrusApplication.getApplication().getClaimMobileRestService().getUserMedici(json(criteri)),
                new Action1<MediciBean<List<MedicoBean>>>() {
                    @Override
                    public void call(MediciBean<List<MedicoBean>> answer) {
                        mostra(answer.getValue());
                    }
                });
    }

    /**
     * Each search sets a new adapter, so the new results replace the previous ones instead of
     * being added. Rows reuse the facility row layout.
     */
    private void mostra(List<MedicoBean> medici) {
        ((ListView) rootView.findViewById(R.id.medici_lista)).setAdapter(new ArrayAdapter<MedicoBean>(getActivity(),
                R.layout.lista_strutture_item, R.id.item_nome, medici) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView first writes the doctor's toString into item_nome, and the next
                // line overwrites it.
                View item = super.getView(position, convertView, parent);
                MedicoBean m = getItem(position);
                ((TextView) item.findViewById(R.id.item_nome)).setText(m.getDenCognome() + " " + m.getDenNome());
                ((TextView) item.findViewById(R.id.item_indirizzo)).setText(
                        m.getSpecializzazione() + " - " + m.getDenIndirizzo() + ", " + m.getDenLocalita());
                ((TextView) item.findViewById(R.id.item_telefono)).setText(m.getDenTelefono());
                return item;
            }
        });
        // On an empty list the adapter is still set, which clears the old rows, and a
        // DialogWarning carrying no_medici under "warning" is shown.
        if (medici.isEmpty()) {
            DialogWarning warning = new DialogWarning();
            Bundle args = new Bundle();
            args.putString("warning", getString(R.string.no_medici));
            warning.setArguments(args);
            warning.show(getActivity().getSupportFragmentManager(), "errCon");
        }
    }

    private static RequestBody json(Map<String, String> body) {
        // Gson writes the map as a flat JSON object, for example
        // {"cognome":"Rossi","provincia":"RM"}; with a HashMap the key order is not fixed.
        return RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(body));
    }

    /** Runs the call off the main thread; the answer comes back on it, a failure as a message. */
    private <T> void esegui(Observable<Result<T>> call, final Action1<T> onAnswer) {
        BaseActivity activity = (BaseActivity) getActivity();
        // The subscription is added to the activity. Failures are handled by a
        // CommonHttpErrorHandler bound to that activity, so onAnswer runs only for answers that
        // pass the transformation.
        activity.addSubscription(call.compose(ObservableTransformations.<T>resultToResponseWithHttpErrorHandling())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractActivityObserver<T>(new CommonHttpErrorHandler(activity, null)) {
                    @Override
                    protected void onNextInternal(T answer) {
                        onAnswer.call(answer);
                    }
                }));
    }
}
