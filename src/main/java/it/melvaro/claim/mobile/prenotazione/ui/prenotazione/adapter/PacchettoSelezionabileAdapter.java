/*
 * Binds a list of selectable package view models to card rows showing name, description and icon,
 * and reports taps by position to a single registered listener. The adapter keeps the list it is
 * given instead of copying it, so the caller's later changes to that list appear once the adapter
 * is notified. A listener set after binding still takes effect, because each click reads the field
 * at tap time.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoSelezionabileVm;
import it.melvaro.claim.mobile.prenotazione.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

public class PacchettoSelezionabileAdapter extends RecyclerView.Adapter<PacchettoSelezionabileAdapter.ViewHolder> {
    private List<PacchettoSelezionabileVm> pacchetti = new ArrayList<>();
    private OnCardClickListener onCardClickListener;

    /**
     * The field starts as a new empty list, so the clear only empties that placeholder before it
     * is replaced. The argument must not be null, since getItemCount calls size on it.
     */
    public PacchettoSelezionabileAdapter(List<PacchettoSelezionabileVm> pacchettoSelezionabileVms) {
        if (this.pacchetti != null) {
            this.pacchetti.clear();
        }

        this.pacchetti = pacchettoSelezionabileVms;
    }

    @Override
    public PacchettoSelezionabileAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.prenot_scelta_pacchetto_item, viewGroup, false);
        return new PacchettoSelezionabileAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PacchettoSelezionabileAdapter.ViewHolder viewHolder, int position) {

        // The arrow tint is reapplied on every bind rather than once per holder.
        viewHolder.avantiIv.setImageDrawable(Util.getTintedVectorDrawable(viewHolder.itemView.getContext(), R.drawable.ic_arrow_right_black, R.color.material_grey500));

        PacchettoSelezionabileVm pacchetto = pacchetti.get(position);

        // Visibility is set in both branches because holders are recycled: a row hidden for an
        // empty name must become visible again when reused for a named package. capitalizeFully
        // lowercases the rest of each word, so PACCHETTO BASE is shown as Pacchetto Base.
        if (StringUtils.isEmpty(pacchetto.getNomePacchettoSelezionabile())) {
            viewHolder.nomePacchettoTv.setVisibility(View.GONE);
        } else {
            viewHolder.nomePacchettoTv.setText(WordUtils.capitalizeFully(pacchetto.getNomePacchettoSelezionabile()));
            viewHolder.nomePacchettoTv.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isEmpty(pacchetto.getDescrizionePacchettoSelezionabile())) {
            viewHolder.descrizionePacchettoTv.setVisibility(View.GONE);
        } else {
            viewHolder.descrizionePacchettoTv.setText(WordUtils.capitalizeFully(pacchetto.getDescrizionePacchettoSelezionabile()));
            viewHolder.descrizionePacchettoTv.setVisibility(View.VISIBLE);
        }

        viewHolder.iconaPacchettoIv.setImageResource(pacchetto.getIconResId());

        // The lambda captures the position at bind time. The range check drops the tap if the list
        // has since shrunk below that position, and with no listener set the tap does nothing.
        viewHolder.cardView.setOnClickListener(v -> {
            if (position > -1 && position < pacchetti.size() && onCardClickListener != null) {
                onCardClickListener.onCardClick(position);
            }
        });
    }

    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }

    @Override
    public int getItemCount() {
        return pacchetti.size();
    }

    public interface OnCardClickListener {
        void onCardClick(int position);
    }

    /**
     * Looks up each row view once, so later binds reuse these references instead of searching the
     * layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;

        private TextView nomePacchettoTv, descrizionePacchettoTv;
        private ImageView iconaPacchettoIv, avantiIv;

        ViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.prenot_scelta_pacchetto_item_card);
            nomePacchettoTv = view.findViewById(R.id.prenot_scelta_pacchetto_item_nome_tv);
            descrizionePacchettoTv = view.findViewById(R.id.prenot_scelta_pacchetto_item_descrizione_tv);
            iconaPacchettoIv = view.findViewById(R.id.prenot_scelta_pacchetto_item_icona_iv);
            avantiIv = view.findViewById(R.id.prenot_scelta_pacchetto_item_avanti_iv);
        }
    }

}
