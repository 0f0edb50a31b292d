/*
 * Feeds condition suggestions to a text field. The full list sits in tutte and the current matches
 * in filtrate. The Filter from getFilter computes matches in performFiltering, which Android runs
 * off the main thread, and swaps them in through publishResults on the main thread. getCount,
 * getItem and getView read only filtrate, so nothing shows before the first filtering. When a
 * suggestion is picked, convertResultToString puts its description into the field.
 */
package it.melvaro.claim.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import it.melvaro.claim.mobile.bean.CitrusPatologia;

/**
 * Suggestions for the condition field: the conditions whose description contains the typed text,
 * ignoring case.
 */
public class PatologiaArrayAdapter extends ArrayAdapter<CitrusPatologia> {

    private final int layoutResourceId;
    private final List<CitrusPatologia> tutte;
    private final Locale locale;
    private List<CitrusPatologia> filtrate = new ArrayList<CitrusPatologia>();

    public PatologiaArrayAdapter(Context context, int layoutResourceId, List<CitrusPatologia> patologie, Locale locale) {
        // The superclass gets no list, so ArrayAdapter's own storage stays empty; the overrides
        // below take over the count and the items.
        super(context, layoutResourceId);
        this.layoutResourceId = layoutResourceId;
        // Holds the caller's list reference, not a copy, so later changes to that list show at the
        // next filtering.
        this.tutte = patologie;
        // Used to lowercase both the typed text and each description, so case is folded by the
        // same language rules on both sides.
        this.locale = locale;
    }

    @Override
    public int getCount() {
        return filtrate.size();
    }

    @Override
    public CitrusPatologia getItem(int position) {
        return filtrate.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false));
        text.setText(getItem(position).getDescPatologia());
        return text;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<CitrusPatologia> trovate = new ArrayList<CitrusPatologia>();
                // A null constraint yields no matches rather than the whole list. Otherwise "diab"
                // matches "Diabete tipo 2", since both sides are lowercased first.
                if (constraint != null) {
                    String cerca = constraint.toString().toLowerCase(locale);
                    for (CitrusPatologia p : tutte) {
                        if (p.getDescPatologia().toLowerCase(locale).contains(cerca))
                            trovate.add(p);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = trovate;
                results.count = trovate.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list reference is replaced rather than changed in place, so the list the UI
                // is reading is never altered during filtering.
                filtrate = (List<CitrusPatologia>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((CitrusPatologia) resultValue).getDescPatologia();
            }
        };
    }
}
