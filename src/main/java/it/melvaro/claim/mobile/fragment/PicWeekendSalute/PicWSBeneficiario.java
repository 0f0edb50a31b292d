/*
 * Beneficiary step: takes the booking bean from the arguments or creates one, fixes its type and
 * package service from the argument flags, shows the package name, and fills a spinner from
 * PicActivity's beneficiaries. The bean is kept in a field between onCreateView and the continue
 * click. The click stores the selected beneficiary and replaces main_activity_pic with the
 * facility search, carrying the bean along.
 */
package it.melvaro.claim.mobile.fragment.PicWeekendSalute;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pic.PicActivity;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusPrestazione;
import it.melvaro.claim.mobile.fragment.strutture.RicercaStruttureFragment;

/**
 * Beneficiary step of the package flows (always, manager, donna, vaccination; flags
 * citrus_manager, citrus_donna, citrus_vaciniamo) and of the dental flow. The package's service
 * comes from CitrusConstants; then the facility search, whose list leads to the dates step.
 */
public class PicWSBeneficiario extends Fragment {

    private CitrusPicOnlinePrestazione citrusPic;
    private List<CitrusNominativo> beneficiari;
    private Spinner beneficiario;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pic_beneficiario, container, false);
        Bundle args = getArguments();
        citrusPic = (CitrusPicOnlinePrestazione) args.getSerializable(CitrusConstants.CITRUS_PIC);
        // The vaccination flow gets no bean from the activity.
        if (citrusPic == null) {
            citrusPic = new CitrusPicOnlinePrestazione();
            citrusPic.setFromVaciniamo(true);
        }
        // Every type but "OD" (null included) becomes "PP": for example "AC" turns into "PP",
        // while "OD" is kept.
        if (!"OD".equals(citrusPic.getTipoPic()))
            citrusPic.setTipoPic("PP");
        // The flags are checked in the order manager, donna, vaccination, and the first true one
        // wins, so manager beats donna if both are set. With none set, as in the dental and always
        // flows, the service is cleared to null, which selects the fallback title below.
        if (args.getBoolean(CitrusConstants.CITRUS_MANAGER))
            citrusPic.setPrestazione(new CitrusPrestazione(CitrusConstants.COD_MANAGER, CitrusConstants.DESC_MANAGER));
        else if (args.getBoolean(CitrusConstants.CITRUS_DONNA))
            citrusPic.setPrestazione(new CitrusPrestazione(CitrusConstants.COD_DONNA, CitrusConstants.DESC_DONNA));
        else if (args.getBoolean(CitrusConstants.CITRUS_VACINIAMO))
            citrusPic.setPrestazione(new CitrusPrestazione(CitrusConstants.COD_VACINIAMO, CitrusConstants.DESC_VACINIAMO));
        else
            citrusPic.setPrestazione(null);

        TextView pacchetto = rootView.findViewById(R.id.pic_pacchetto);
        // A package service names itself; otherwise "OD" shows the dental title and any other type
        // shows the always title.
        if (citrusPic.getPrestazione() != null)
            pacchetto.setText(citrusPic.getPrestazione().getDescrizione());
        else
            pacchetto.setText("OD".equals(citrusPic.getTipoPic()) ? R.string.pic_main_dentista : R.string.pic_main_alwayssalute);

        // Donna is for women only, as its tile.
        beneficiari = PicActivity.getBeneficiari(args.getBoolean(CitrusConstants.CITRUS_DONNA));
        beneficiario = rootView.findViewById(R.id.pic_beneficiario);
        // The spinner names come from getNomi on the same list, so spinner position i matches
        // beneficiari.get(i), as prosegui relies on.
        beneficiario.setAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, PicActivity.getNomi(beneficiari)));

        rootView.findViewById(R.id.pic_prosegui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prosegui();
            }
        });
        return rootView;
    }

    private void prosegui() {
        citrusPic.setNominativo(beneficiari.get(beneficiario.getSelectedItemPosition()));
        Fragment ricerca = new RicercaStruttureFragment();
        Bundle args = new Bundle();
        // These are the same argument keys as in PicStep1Fragment.proseguiWithPhoto, except that
        // no "prestazione" string is passed here.
        args.putBoolean("add_to_pic_prestazione", true);
        args.putSerializable(CitrusConstants.CITRUS_PIC, citrusPic);
        ricerca.setArguments(args);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Because of the back stack, Back returns to this step, and its onCreateView runs again
        // and re-applies the argument flags to the bean.
        ft.replace(R.id.main_activity_pic, ricerca, "select");
        ft.addToBackStack(null);
        ft.commit();
    }
}
