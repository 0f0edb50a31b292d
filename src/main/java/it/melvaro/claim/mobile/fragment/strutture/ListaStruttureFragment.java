/*
 * Lists the facilities passed as argument and routes a tap according to boolean flags in the same
 * arguments. The adapter fills three text views of each row from its facility. The click listener
 * passes the facility at that position to scegli, which either hands it to the hosting activity
 * through RicercaStruttureInt or replaces a container with the next fragment on the back stack.
 */
package it.melvaro.claim.mobile.fragment.strutture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.fragment.MenuDetailFragment;
import it.melvaro.claim.mobile.fragment.picPrestazione.SelezionaDateAppuntamento;
import it.melvaro.claim.mobile.utils.Utils;

/**
 * The facilities found by the search (argument CitrusConstants.LISTA_STRUTTURE). A tap hands the
 * facility to the PIC caller (add_to_pic), goes on with the booking (add_to_pic_prestazione) or opens
 * the facility menu named by R.string.MenuDetailFragment.
 */
public class ListaStruttureFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout's root is the ListView itself, so it is both the adapter target and
        // the returned view.
        ListView rootView = (ListView) inflater.inflate(R.layout.lista_strutture, container, false);
        final ArrayList<CitrusStrutturaSanitaria> strutture =
                (ArrayList<CitrusStrutturaSanitaria>) getArguments().getSerializable(CitrusConstants.LISTA_STRUTTURE);

        rootView.setAdapter(new ArrayAdapter<CitrusStrutturaSanitaria>(getActivity(),
                R.layout.lista_strutture_item, R.id.item_nome, strutture) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the row and writes the item's toString into
                // item_nome; the next lines overwrite it with the business name.
                View item = super.getView(position, convertView, parent);
                CitrusStrutturaSanitaria s = getItem(position);
                ((TextView) item.findViewById(R.id.item_nome)).setText(s.getDenRagioneSociale());
                ((TextView) item.findViewById(R.id.item_indirizzo)).setText(
                        s.getDenIndirizzo() + " - " + s.getCodCap() + " " + s.getDenLocalita() + " (" + s.getDenProvincia() + ")");
                ((TextView) item.findViewById(R.id.item_telefono)).setText(s.getDenTelefono());
                return item;
            }
        });
        rootView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                scegli(strutture.get(position));
            }
        });
        return rootView;
    }

    private void scegli(CitrusStrutturaSanitaria struttura) {
        Bundle arguments = getArguments();
        // add_to_pic takes precedence over the other flag. The hosting activity must implement
        // RicercaStruttureInt for the cast to succeed, and no fragment change follows.
        if (arguments.getBoolean("add_to_pic")) {
            ((RicercaStruttureInt) getActivity()).setPicData(struttura);
            return;
        }
        Bundle args = new Bundle();
        Fragment next;
        int container;
        if (arguments.getBoolean("add_to_pic_prestazione")) {
            // The bean from this fragment's own arguments is updated in place with the facility
            // and passed on under the same "citrus_pic" key, which SelezionaDateAppuntamento
            // reads.
            CitrusPicOnlinePrestazione pic = (CitrusPicOnlinePrestazione) arguments.getSerializable("citrus_pic");
            pic.setStruttura(struttura);
            args.putSerializable("citrus_pic", pic);
            next = new SelezionaDateAppuntamento();
            container = R.id.main_activity_pic;
        } else {
            // The same resource string serves as the argument key and as the value given to
            // Utils.forName together with MenuDetailFragment.class.
            String key = getString(R.string.MenuDetailFragment);
            args.putSerializable(key, struttura);
            next = Utils.forName(MenuDetailFragment.class, key);
            container = R.id.base_linear_container;
        }
        next.setArguments(args);
        // The replacement goes on the back stack, so Back returns to this list.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(container, next, "select")
                .addToBackStack(null)
                .commit();
    }
}
