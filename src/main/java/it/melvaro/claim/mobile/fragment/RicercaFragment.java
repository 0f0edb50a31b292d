package it.melvaro.claim.mobile.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the search fragments; RicercaStruttureActivity creates the one named by
 * R.string.ricercaFragment.
 */
public abstract class RicercaFragment extends Fragment {
}
