/*
 * Runs one booking for a dentist or lenses package on a single screen. onCreate builds the
 * Prenotazione from the type extra and starts the facility search: the member's network codes are
 * fetched first, then facilities are searched with them and listed. Choosing a row stores the
 * facility in the booking and swaps the list for the step fragment that fits the type, tagged so
 * invia can find it. invia lets the step save and validate, adds the lenses date check, then posts
 * the booking as JSON and closes the screen once the member confirms.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.llollox.androidprojects.wdatelibrary.WDate;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.prenotazione.model.response.IscrittoServiceResponse;
import it.melvaro.claim.mobile.prenotazione.model.response.network.NetworkStruttura;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.network.error.CommonHttpErrorHandler;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.fragment.AppointmentDateTimeFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.fragment.AppointmentDisponibilitaOldFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment.BaseStepFragment;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.StrutturaSearchForm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.ServizioErogatoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.usecases.RicercaStrutturaUseCase;
import it.melvaro.claim.mobile.prenotazione.util.observable.AbstractActivityObserver;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;
import it.melvaro.hck.intf.enumeration.ServizioErogatoEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The step flow of the dentist and lenses packages: the facility, then the appointment (a date and
 * time for lenses, an availability for the dentist), then the booking is sent.
 */
public class PrenotazioneActivity extends BaseActivity implements BaseStepFragment.Listener {

    /**
     * Key of the package type extra, written by getCallingIntent and read back in onCreate.
     */
    private static final String EXTRA_TIPO = "tipo";
    /**
     * Tag of the current step fragment: scegliStruttura adds the fragment under it and invia looks
     * it up by it, so the two must match.
     */
    private static final String STEP_TAG = "step";

    /**
     * The booking being built; step fragments reach it through getPrenotazione and write into it
     * when they save.
     */
    private Prenotazione prenotazione;
    private RestServiceClaim restService;
    /**
     * Holds the same rows, in the same order, as the adapter, so a clicked position indexes this
     * list directly; it is empty until the search answers.
     */
    private List<StrutturaVm> strutture = new ArrayList<>();
    private ListView struttureLv;
    private TextView statoTv;

    /**
     * The type travels as a Serializable extra that onCreate casts back to PacchettoVm.Type, so a
     * caller must put it under this key.
     */
    public static Intent getCallingIntent(Context context, PacchettoVm.Type tipo) {
        Intent intent = new Intent(context, PrenotazioneActivity.class);
        intent.putExtra(EXTRA_TIPO, tipo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prenotazione_activity);
        // Must run before setTitle and any isLenti call, since both read the type from this
        // booking.
        prenotazione = new Prenotazione((PacchettoVm.Type) getIntent().getSerializableExtra(EXTRA_TIPO));
        setTitle(isLenti() ? R.string.pic_main_lenti : R.string.pic_main_dentista);
        struttureLv = findViewById(R.id.prenotazione_strutture_lv);
        statoTv = findViewById(R.id.prenotazione_stato_tv);
        // While the adapter is missing or empty, statoTv shows in place of the list, so its text
        // tells the state of the search.
        struttureLv.setEmptyView(statoTv);
        struttureLv.setOnItemClickListener((parent, view, position, id) -> scegliStruttura(strutture.get(position)));
        restService = CitrusApplication.getApplication().getClaimMobileRestService();
        cercaStrutture();
    }

    @Override
    public Prenotazione getPrenotazione() {
        return prenotazione;
    }

    private boolean isLenti() {
        return prenotazione.getTipo() == PacchettoVm.Type.LENTI;
    }

    /** The facilities of the member's networks: opticians valid today, or dentists. */
    private void cercaStrutture() {
        // The network codes are needed first: flatMap turns the network answer into the facility
        // search filtered by those codes, so one subscription covers both calls.
        addSubscription(restService.getNetworkList()
                .compose(ObservableTransformations.<IscrittoServiceResponse<List<NetworkStruttura>>>resultToResponseWithHttpErrorHandling())
                .flatMap(response -> {
                    List<String> networkList = new ArrayList<>();
                    for (NetworkStruttura network : response.listValue()) {
                        networkList.add(network.codice);
                    }
                    RicercaStrutturaUseCase useCase = new RicercaStrutturaUseCase(networkList);
                    if (isLenti()) {
                        return useCase.getStrutturaGeolocLentiList(restService, new Date());
                    }
                    // Dentists are searched by facility, with no prestazione search type, asking
                    // only for the dentistry service.
                    StrutturaSearchForm form = new StrutturaSearchForm(StrutturaSearchForm.SearchType.SEARCH_BY_STRUTTURA, null);
                    form.getServizioErogatoList().add(new ServizioErogatoVm(ServizioErogatoEnum.ODONTOIATRIA));
                    return useCase.getStruttura(restService, form);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractActivityObserver<List<StrutturaVm>>(new CommonHttpErrorHandler(this, null)) {
                    @Override
                    protected void onNextInternal(List<StrutturaVm> list) {
                        mostraStrutture(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The search is over: the error dialog replaces the "searching" text.
                        statoTv.setText(null);
                        super.onError(e);
                    }
                }));
    }

    private void mostraStrutture(List<StrutturaVm> list) {
        strutture = list;
        // This text shows only while the list is empty, so once the search has answered with no
        // rows it reads as the 'no facility' message.
        statoTv.setText(R.string.prenot_nessuna_struttura);
        List<String> righe = new ArrayList<>();
        for (StrutturaVm s : list) {
            righe.add(s.getDenominazione() + "\n" + s.getIndirizzo() + ", " + s.getLocalita()
                    + (s.getPrestazione() != null ? "\n" + s.getPrestazione() : ""));
        }
        struttureLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, righe));
    }

    private void scegliStruttura(StrutturaVm struttura) {
        prenotazione.setStruttura(struttura);
        // Lenses need a date and time, dentists an availability; the step reads its view model
        // from this booking when its view is created.
        BaseStepFragment<?> step = isLenti() ? new AppointmentDateTimeFragment() : new AppointmentDisponibilitaOldFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.prenotazione_container, step, STEP_TAG).commit();
        // The list stays hidden from here on, so the facility cannot be chosen again on this
        // screen.
        struttureLv.setVisibility(View.GONE);
        findViewById(R.id.prenotazione_step_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.prenotazione_struttura_tv)).setText(struttura.getDenominazione());
    }

    /** Bound to the send button: saves and checks the step, then sends the booking. */
    public void invia(View view) {
        // Finds the fragment that scegliStruttura added under STEP_TAG.
        BaseStepFragment<?> step = (BaseStepFragment<?>) getSupportFragmentManager().findFragmentByTag(STEP_TAG);
        // save writes the step's view model into the booking and shows any validation errors on
        // the fields itself, so a false result just stops here.
        if (!step.save()) {
            return;
        }
        if (isLenti()) {
            // The date step has no validator: a day (never in the past) and a time must be chosen.
            HashMap<String, Integer> errors = new HashMap<>();
            Date date = prenotazione.getAppuntamento().getDate();
            // The past check comes first: today at midnight is already before now, so it reports
            // the date error, not the time error.
            if (date.before(new Date())) {
                errors.put("date", R.string.prenot_errore_data);
            } else if (new WDate(date).isAtMidNight()) {
                errors.put("time", R.string.prenot_errore_ora);
            }
            if (!errors.isEmpty()) {
                // Each key names the field the step should mark, paired with the message resource
                // to show.
                step.handleErrors(errors);
                return;
            }
        }
        // The whole booking goes as one form part named prenotazione holding its JSON, with every
        // Date written as day/month/year hour:minute.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("prenotazione", new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm").create().toJson(prenotazione))
                .build();
        // The answer's value is not read; reaching onNextInternal is what counts as sent.
        addSubscription(restService.sendPrenotazione(body)
                .compose(ObservableTransformations.<IscrittoServiceResponse<Object>>resultToResponseWithHttpErrorHandling())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractActivityObserver<IscrittoServiceResponse<Object>>(new CommonHttpErrorHandler(this, null)) {
                    @Override
                    protected void onNextInternal(IscrittoServiceResponse<Object> response) {
                        // The dialog cannot be cancelled, so the member must press OK, which
                        // closes the screen.
                        new AlertDialog.Builder(PrenotazioneActivity.this)
                                .setMessage(R.string.prenot_inviata)
                                .setPositiveButton(R.string.ok, (dialog, which) -> finish())
                                .setCancelable(false)
                                .show();
                    }
                }));
    }
}
