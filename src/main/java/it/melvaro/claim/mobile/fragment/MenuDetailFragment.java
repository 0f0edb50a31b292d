package it.melvaro.claim.mobile.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the facility menus; the list opens the one named by R.string.MenuDetailFragment.
 */
public abstract class MenuDetailFragment extends Fragment {
}
