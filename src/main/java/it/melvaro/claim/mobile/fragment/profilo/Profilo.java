/*
 * Displays a member's details from the nominativo passed as argument, joining addresses and family
 * members into multi-line text, and opens ModificaPrivacyActivity to change the privacy choice.
 * The privacy label is set in onResume rather than onCreateView, so it is refreshed when the user
 * returns from that activity, and the nominativo held by CitrusUserInfo is preferred to the
 * argument.
 */
package it.melvaro.claim.mobile.fragment.profilo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.profilo.ModificaPrivacyActivity;
import it.melvaro.claim.mobile.bean.CitrusFamiliare;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusRecapito;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;

/**
 * Shows the nominativo of the argument "element": name, codice fiscale, addresses, family members
 * and the privacy choice, which can be changed from here.
 */
public class Profilo extends Fragment {

    private CitrusNominativo element;
    private TextView privacy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profilo, container, false);
        element = (CitrusNominativo) getArguments().getSerializable("element");

        ((TextView) rootView.findViewById(R.id.profilo_nome)).setText(element.getDenNome() + " " + element.getDenCognome());
        ((TextView) rootView.findViewById(R.id.profilo_cf)).setText(element.getCodFiscale());

        // Each address becomes one line of the form "type: street, cap comune (prov)". A null list
        // leaves the text empty, and trim drops the final newline.
        StringBuilder recapiti = new StringBuilder();
        if (element.getListaRecapiti() != null)
            for (CitrusRecapito r : element.getListaRecapiti())
                recapiti.append(r.getTipoRecapito().descrizione).append(": ").append(r.getDenIndirizzo()).append(", ")
                        .append(r.getCodCap()).append(" ").append(r.getDenComune()).append(" (").append(r.getCodProvincia()).append(")\n");
        ((TextView) rootView.findViewById(R.id.profilo_recapiti)).setText(recapiti.toString().trim());

        // One line per family member, "Nome Cognome - codice fiscale"; a null list gives empty
        // text.
        StringBuilder familiari = new StringBuilder();
        if (element.getListaFamiliari() != null)
            for (CitrusFamiliare f : element.getListaFamiliari())
                familiari.append(f.getDenNome()).append(" ").append(f.getDenCognome()).append(" - ")
                        .append(f.getCodFiscale()).append("\n");
        ((TextView) rootView.findViewById(R.id.profilo_familiari)).setText(familiari.toString().trim());

        privacy = (TextView) rootView.findViewById(R.id.profilo_privacy);
        // The nominativo goes under the key produced by Class.toString, that is "class " followed
        // by the full class name, so the receiving activity must read it under that same key.
        // modify=true goes with it.
        rootView.findViewById(R.id.profilo_modifica_privacy).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ModificaPrivacyActivity.class);
            intent.putExtra("modify", true);
            intent.putExtra(CitrusNominativo.class.toString(), element);
            startActivity(intent);
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The privacy screen records a new choice in CitrusUserInfo, so that copy is shown.
        CitrusNominativo current = CitrusUserInfo.getInstance().getNominativo() != null
                ? CitrusUserInfo.getInstance().getNominativo() : element;
        // The two known constants map to their labels. Any other value, null included, shows
        // profilo_privacy_non_espressa, since equals is called on the constant.
        if (CitrusNominativo.AUTORIZZAZIONE_MARKETING_ACCONSENTITA.equals(current.getTipoPrivacy()))
            privacy.setText(R.string.profilo_privacy_acconsentita);
        else if (CitrusNominativo.AUTORIZZAZIONE_MARKETING_NEGATA.equals(current.getTipoPrivacy()))
            privacy.setText(R.string.profilo_privacy_negata);
        else
            privacy.setText(R.string.profilo_privacy_non_espressa);
    }
}
