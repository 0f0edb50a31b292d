/*
 * Handles members who must choose an individual policy before logging in. recuperaPolizze sends
 * the credentials kept by the shared CitrusDataLoader to the policies endpoint. It passes the
 * list, or null on any error, to mostraPolizze, which shows either an error dialog or the list
 * dialog. A tap in the list sets the policy on that same loader and restarts the login through
 * LoginActivity, so the next login body carries the policy.
 */
package it.melvaro.claim.mobile.login.delegate;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusPolizza;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.login.CitrusDataLoader;
import it.melvaro.claim.mobile.login.LoginActivity;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * After a login refused with code "11" (member with individual policies): asks the server for the
 * member's policies and lists them; choosing one repeats the login for that policy.
 */
public class PolizzeIndDelegate {

    private final FragmentManager fragmentManager;

    public PolizzeIndDelegate(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Uses the same category as the login, so getInstanceForCategory returns the loader holding
     * the last credentials; a different category would replace it with an empty one.
     */
    private static CitrusDataLoader loader() {
        CitrusApplication app = CitrusApplication.getApplication();
        return CitrusDataLoader.getInstanceForCategory(app.getString(R.string.APP_CATEGORY), app);
    }

    public void recuperaPolizze() {
        // credenziali supplies username, password, categoria and userID as stored by the last
        // login attempt.
        CitrusApplication.getApplication().getClaimMobileGuestRestService()
                .getPolizzeIndividuali(loader().credenziali())
                .compose(ObservableTransformations.resultToResponseWithHttpErrorHandling())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> mostraPolizze(response.listValue()), error -> mostraPolizze(null));
    }

    private void mostraPolizze(List<CitrusPolizza> polizze) {
        DialogFragment dialog;
        Bundle args = new Bundle();
        // A failed call, which arrives here as null, and an empty list both end in DialogError
        // with generic_error.
        if (polizze == null || polizze.isEmpty()) {
            dialog = new DialogError();
            args.putString("error", CitrusApplication.getApplication().getString(R.string.generic_error));
        } else {
            dialog = new ListaPolizzeDialog();
            // Copied into an ArrayList so it can be put into the Bundle as Serializable.
            args.putSerializable("polizze", new ArrayList<>(polizze));
        }
        dialog.setArguments(args);
        try {
            // Showing the dialog after the activity has saved its state throws
            // IllegalStateException; it is caught and no dialog appears.
            dialog.show(fragmentManager, CitrusConstants.LISTA_POLIZZE_IND);
        } catch (IllegalStateException e) {
            // the login screen is gone
        }
    }

    /** The list of policies; a tap logs in for the chosen one. */
    public static class ListaPolizzeDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            @SuppressWarnings("unchecked")
            final List<CitrusPolizza> polizze = (List<CitrusPolizza>) getArguments().getSerializable("polizze");
            // Entries read "code - description" in the same order as polizze, so the tapped index
            // selects the matching policy.
            String[] voci = new String[polizze.size()];
            for (int i = 0; i < voci.length; i++) {
                voci[i] = polizze.get(i).getCodPolizza() + " - " + polizze.get(i).getDescrizione();
            }
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.login_scegli_polizza)
                    .setItems(voci, (dialog, which) -> {
                        // The policy is set before onLogin because the loader's login adds it to
                        // that request body and then clears it, so it applies to a single attempt.
                        // Login and password are read back from the same loader.
                        CitrusDataLoader loader = loader();
                        loader.setPolizza(polizze.get(which).getCodPolizza());
                        ((LoginActivity) getActivity()).onLogin(loader.getLogin(), loader.getPassword());
                    })
                    .setNegativeButton(R.string.cancel_button, null)
                    .create();
        }
    }
}
