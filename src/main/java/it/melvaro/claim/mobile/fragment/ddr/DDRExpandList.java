package it.melvaro.claim.mobile.fragment.ddr;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import it.melvaro.claim.mobile.bean.CitrusPrestazioneDDR;

/**
 * Builds the services tree of the DDR picker: a group opens and closes its services, a service
 * with a code is handed to the page with abilitaPrestazioni.
 */
public class DDRExpandList {

    private final Context context;
    private final DDRPrestazione page;
    private final ScrollView scroll;

    public DDRExpandList(Context context, DDRPrestazione page, ScrollView scroll) {
        this.context = context;
        this.page = page;
        this.scroll = scroll;
    }

    /**
     * Adds one row per element to the container, indented by level.
     *
     * @return false when there is nothing to show (the list has not arrived or is empty)
     */
    public boolean createViewForPrestazioni(List<CitrusPrestazioneDDR> prestazioni, int level, ViewGroup container) {
        if (prestazioni == null || prestazioni.isEmpty())
            return false;
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        for (final CitrusPrestazioneDDR prestazione : prestazioni) {
            final TextView row = new TextView(context);
            row.setText(prestazione.getDescrizione());
            row.setTextSize(16);
            row.setPadding(padding * (level + 1), padding / 2, padding, padding / 2);
            container.addView(row);
            if (!prestazione.getDettagliPrestazione().isEmpty()) {
                row.setTypeface(null, Typeface.BOLD);
                final LinearLayout children = new LinearLayout(context);
                children.setOrientation(LinearLayout.VERTICAL);
                children.setVisibility(View.GONE);
                container.addView(children);
                createViewForPrestazioni(prestazione.getDettagliPrestazione(), level + 1, children);
                row.setOnClickListener(v -> {
                    boolean apri = children.getVisibility() != View.VISIBLE;
                    children.setVisibility(apri ? View.VISIBLE : View.GONE);
                    // Once laid out, the opened services are scrolled into view.
                    if (apri)
                        scroll.post(() -> children.requestRectangleOnScreen(
                                new Rect(0, 0, children.getWidth(), children.getHeight())));
                });
            } else if (prestazione.getCodice() != null) {
                row.setOnClickListener(v -> page.abilitaPrestazioni(prestazione));
            }
        }
        return true;
    }
}
