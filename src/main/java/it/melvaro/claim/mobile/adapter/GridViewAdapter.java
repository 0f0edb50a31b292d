package it.melvaro.claim.mobile.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.item.ImageItem;

/**
 * Grid of the DDR photos: each cell is framed in the colour of its document type, with a check
 * mark, or dimmed with the delete mark when deselected. The cell's tag is its ViewHolder.
 */
public class GridViewAdapter extends ArrayAdapter<ImageItem> {

    private final int layoutResourceId;

    public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.box = (LinearLayout) row.findViewById(R.id.grid_item_box);
            holder.chk = (ImageView) row.findViewById(R.id.grid_item_check);
            holder.image = (ImageView) row.findViewById(R.id.grid_item_image);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        ImageItem item = getItem(position);
        // A reduced copy is enough for a thumbnail and keeps camera photos from filling the memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        holder.image.setImageBitmap(BitmapFactory.decodeFile(item.getUrl().getPath(), options));
        AlphaAnimation alpha;
        if (item.isDeselected()) {
            holder.box.setBackgroundColor(Color.WHITE);
            holder.chk.setImageResource(R.drawable.icon_delete);
            alpha = new AlphaAnimation(0.5F, 0.5F);
        } else {
            holder.box.setBackgroundColor(getContext().getResources().getColor(item.getColor()));
            holder.chk.setImageResource(R.drawable.check);
            alpha = new AlphaAnimation(1, 1);
        }
        alpha.setDuration(0);
        alpha.setFillAfter(true);
        holder.image.startAnimation(alpha);
        return row;
    }

    public static class ViewHolder {
        public LinearLayout box;
        public ImageView chk;
        public ImageView image;
    }
}
