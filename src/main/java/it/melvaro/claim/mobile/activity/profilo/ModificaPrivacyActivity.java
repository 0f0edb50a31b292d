/*
 * Shows a screen where the user gives or refuses marketing consent, keeps that choice in a
 * CitrusNominativo and sends it through DataSourceNominativoSave. onCreate reads the record and a
 * modify flag from the Intent, ticks the matching checkbox and wires the buttons. The proceed
 * button calls salvaModifica, which shows a LoaderDialog and starts the save. The EventDelegate
 * callbacks endSuccess and endWithError close that loader; endSuccess also stores the record in
 * the shared CitrusUserInfo singleton and finishes the activity.
 */
package it.melvaro.claim.mobile.activity.profilo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import it.melvaro.android.utils.CacheMap;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.DocumentActivity;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.datasource.DataSourceNominativoSave;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.LoaderDialog;

import org.apache.commons.lang3.SerializationUtils;

public class ModificaPrivacyActivity extends AppCompatActivity implements WebServiceConnector.EventDelegate {

    /**
     * The record being edited; its tipoPrivacy holds AUTORIZZAZIONE_MARKETING_ACCONSENTITA,
     * AUTORIZZAZIONE_MARKETING_NEGATA or null, and salvaModifica refuses to save while it is null.
     */
    private CitrusNominativo citrusNominativo;
    private String nonOra;
    private DataSourceNominativoSave dataSource;
    private LoaderDialog loaderDialog;
    private boolean modify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        Intent intent = getIntent();
        // The extra key is the Class.toString() form of CitrusNominativo, so the caller must put
        // the extra under exactly that key.
        citrusNominativo = (CitrusNominativo) intent.getSerializableExtra(CitrusNominativo.class.toString());
        // The cast unboxes a Boolean, so the Intent must carry a "modify" extra; a missing one
        // makes this line throw NullPointerException.
        modify = (Boolean) intent.getSerializableExtra("modify");
        // In modify mode a copy of the nominativo from the shared CitrusUserInfo replaces the one
        // from the Intent, so that nothing changes there until the save succeeds, and the skip
        // button becomes a cancel button.
        if (modify) {
            citrusNominativo = SerializationUtils.clone(CitrusUserInfo.getInstance().getNominativo());
            Button nonOra = (Button) findViewById(R.id.nonOraBtn);
            nonOra.setText(getResources().getString(R.string.cancel_button));
        }
        dataSource = new DataSourceNominativoSave(this);
        CacheMap.getInstance(this);
        final CheckBox checkSi = (CheckBox) findViewById(R.id.acconsentitaButton);
        final CheckBox checkNo = (CheckBox) findViewById(R.id.negataButton);
        // Both the constant's value and the constant's name are accepted, case-insensitively, and
        // either is rewritten to the constant, e.g. "autorizzazione_marketing_negata" ticks the
        // second box and becomes AUTORIZZAZIONE_MARKETING_NEGATA. A null or other value ticks
        // neither box and is left as it is.
        if (CitrusNominativo.AUTORIZZAZIONE_MARKETING_ACCONSENTITA.equalsIgnoreCase(citrusNominativo.getTipoPrivacy()) || "AUTORIZZAZIONE_MARKETING_ACCONSENTITA".equalsIgnoreCase(citrusNominativo.getTipoPrivacy())) {
            checkSi.setChecked(true);
            citrusNominativo.setTipoPrivacy(CitrusNominativo.AUTORIZZAZIONE_MARKETING_ACCONSENTITA);
        } else if (CitrusNominativo.AUTORIZZAZIONE_MARKETING_NEGATA.equalsIgnoreCase(citrusNominativo.getTipoPrivacy()) || "AUTORIZZAZIONE_MARKETING_NEGATA".equalsIgnoreCase(citrusNominativo.getTipoPrivacy())) {
            checkNo.setChecked(true);
            citrusNominativo.setTipoPrivacy(CitrusNominativo.AUTORIZZAZIONE_MARKETING_NEGATA);
        }

        // A CheckBox toggles itself before its click listener runs, so isChecked() here already
        // gives the new state.
        checkSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two checkboxes behave as a pair: checking one clears the other, and the
                // model takes the value of the box last clicked, or none when it was unchecked.
                checkNo.setChecked(false);
                citrusNominativo.setTipoPrivacy(checkSi.isChecked() ? CitrusNominativo.AUTORIZZAZIONE_MARKETING_ACCONSENTITA : null);
            }
        });

        checkNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSi.setChecked(false);
                citrusNominativo.setTipoPrivacy(checkNo.isChecked() ? CitrusNominativo.AUTORIZZAZIONE_MARKETING_NEGATA : null);
            }
        });

        Button prosegui = (Button) findViewById(R.id.proseguiBtn);
        prosegui.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // salva modifica
                salvaModifica();

            }
        });
        Button nonOra = (Button) findViewById(R.id.nonOraBtn);
        nonOra.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Skipping only marks the choice as postponed, as the string "true", and stores
                // the object locally; nothing is sent to the server. Cancel in modify mode keeps
                // nothing.
                if (!modify) {
                    citrusNominativo.setPosticipaPrivacy("true");
                    CitrusUserInfo.getInstance().setNominativo(citrusNominativo);
                }
                finish();
            }
        });
    }

    /**
     * Has the single View parameter that an android:onClick attribute in a layout needs; it opens
     * DocumentActivity with the document name taken from a string resource.
     */
    public void privacy(View v) {
        Intent intent = new Intent(this, DocumentActivity.class);
        intent.putExtra("docType", getResources().getString(R.string.PDF_NAME_FILE_RBM));
        startActivity(intent);
    }

    /**
     * Validates and then saves only the tipoPrivacy string, not the whole record. With nothing
     * selected it shows a DialogError and sends nothing.
     */
    public void salvaModifica() {
        // cerca tipo privacy
        if (citrusNominativo.getTipoPrivacy() == null) {
            DialogFragment err = new DialogError();
            Bundle b = new Bundle();
            b.putString("error", getResources().getString(R.string.error_selezione));
            err.setArguments(b);
            err.show(getSupportFragmentManager(), "errorAnagrafica");
        } else {
            // Kept in a field so that endSuccess and endWithError can dismiss it; their null
            // checks cover a callback that arrives before any save has started.
            loaderDialog = new LoaderDialog(this);
            loaderDialog.show();
            dataSource.savePrivacy(citrusNominativo.getTipoPrivacy());
        }
    }

    @Override
    public void startRequest() {

    }

    @Override
    public void endSuccess() {
        if (loaderDialog != null) {
            loaderDialog.dismiss();
        }
        // Replaces the nominativo in the shared singleton; in modify mode this is the clone made
        // in onCreate, so the shared data changes only after a successful save.
        CitrusUserInfo.getInstance().setNominativo(citrusNominativo);
        finish();
    }

    @Override
    public void endWithError(String error) {
        if (loaderDialog != null) {
            loaderDialog.dismiss();
        }
        // Unlike endSuccess, this does not finish the activity, so the user stays on the screen
        // and can press proceed again.
        DialogFragment err = new DialogError();
        Bundle b = new Bundle();
        b.putString("error", error);
        err.setArguments(b);
        err.show(getSupportFragmentManager(), "errorAnagrafica");
    }

    @Override
    public void cancel() {
        // Passes the cancellation on to the data source that owns the request.
        dataSource.cancel();
    }
}
