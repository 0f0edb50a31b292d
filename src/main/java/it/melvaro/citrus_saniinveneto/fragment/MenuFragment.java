package it.melvaro.citrus_saniinveneto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.melvaro.claim.mobile.ProfiloActivity;
import it.melvaro.claim.mobile.R;

/**
 * The home menu. Its buttons call the HomeActivity handlers through android:onClick in the
 * layout; only the profile button, which has no handler there, is wired here.
 */
public class MenuFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_menu, container, false);

        rootView.findViewById(R.id.menu_profilo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ProfiloActivity.class));
            }
        });
        return rootView;
    }
}
