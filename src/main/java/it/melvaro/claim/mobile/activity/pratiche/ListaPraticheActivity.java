/*
 * Shows the member's claims in a ListView. onCreate binds the layout and starts the login.
 * startInitialization fetches the claims through the REST service on an IO thread, unwraps them
 * into a list and, back on the main thread, hands them to PraticheAdapter. The adapter fills one
 * row per claim with type, state, date and an amount formatted in Italian euros. HTTP errors go to
 * CommonHttpErrorHandler, and the request is registered through addSubscription.
 */
package it.melvaro.claim.mobile.activity.pratiche;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.prenotazione.network.error.CommonHttpErrorHandler;
import it.melvaro.claim.mobile.prenotazione.util.observable.AbstractActivityObserver;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The member's claims (DDRs, bookings...) as the server lists them: type, state, date and
 * amount. The member logs in first; the list loads once logged in.
 */
public class ListaPraticheActivity extends BaseActivity {

    /**
     * Bound in onCreate before login(this) is called, so the observer in startInitialization can
     * use it.
     */
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_pratiche);
        listView = (ListView) findViewById(R.id.lista_pratiche);
        login(this);
    }

    @Override
    protected void startInitialization(Context aContext) {
        // Order of the chain: the transformation unwraps the result and routes HTTP errors to the
        // handler, then map pulls out the list. subscribeOn(io) keeps the network call off the
        // main thread, and observeOn(mainThread) lets onNextInternal touch views, which Android
        // allows only on the UI thread.
        addSubscription(CitrusApplication.getApplication().getClaimMobileRestService().getPratiche()
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .map(response -> response.listValue())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractActivityObserver<List<CitrusPratica>>(new CommonHttpErrorHandler(this, null)) {
                    @Override
                    protected void onNextInternal(List<CitrusPratica> pratiche) {
                        // The empty text is attached only now, so it does not show while loading.
                        listView.setEmptyView(findViewById(R.id.lista_pratiche_vuota));
                        // A new adapter is set each time a list arrives. An empty list shows only
                        // the empty view attached above.
                        listView.setAdapter(new PraticheAdapter(ListaPraticheActivity.this, pratiche));
                    }
                }));
    }

    /**
     * Builds each row itself from pratica_item in getView rather than relying on ArrayAdapter's
     * default text binding.
     */
    private static class PraticheAdapter extends ArrayAdapter<CitrusPratica> {

        /**
         * NumberFormat is not thread-safe, but this one is used only from getView on the main
         * thread. With the Italian locale, 12.5 shows as 12,50 with a comma decimal and the euro
         * sign.
         */
        private final NumberFormat euro = NumberFormat.getCurrencyInstance(Locale.ITALY);

        PraticheAdapter(Context context, List<CitrusPratica> pratiche) {
            super(context, R.layout.pratica_item, pratiche);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the ListView offers one. A new row is inflated with
            // attachToRoot false because the ListView attaches it.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.pratica_item, parent, false);
            // Every field is set on each call, including an empty amount when importo is null.
            // This way a recycled row never keeps the previous claim's values.
            CitrusPratica pratica = getItem(position);
            ((TextView) row.findViewById(R.id.pratica_tipo)).setText(pratica.getTipo());
            ((TextView) row.findViewById(R.id.pratica_stato)).setText(pratica.getStato());
            ((TextView) row.findViewById(R.id.pratica_data)).setText(pratica.getData());
            ((TextView) row.findViewById(R.id.pratica_importo)).setText(
                    pratica.getImporto() != null ? euro.format(pratica.getImporto()) : "");
            return row;
        }
    }
}
