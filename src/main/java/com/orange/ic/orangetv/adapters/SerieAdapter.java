/*
 * Shows series as cover tiles with a title and outlines the item whose selected flag is set. It
 * hides the price view that the shared tile layout contains. Taps go to the item click listener
 * with the holder's adapter position.
 */
package com.orange.ic.orangetv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.vod_series.serie.ContentSerie;

import java.util.List;

public class SerieAdapter extends RecyclerView.Adapter<SerieAdapter.SerieViewHolder> {

    private List<ContentSerie> series;
    private Context context;
    private ItemClickListener listener;

    public SerieAdapter(Context context, List<ContentSerie> series, ItemClickListener listener) {
        this.series = series;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public SerieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so RecyclerView supplies default layout params for the tile.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_single_element, null);

        SerieViewHolder serieViewHolder = new SerieViewHolder(view, listener);

        return serieViewHolder;
    }

    @Override
    public void onBindViewHolder(SerieViewHolder holder, int position) {
        ContentSerie item = series.get(position);
        try {
            holder.titleText.setText(item.getTitle());
        } catch (Exception e) {
        }
        // Hidden on every bind because the tile layout also carries a price; in this adapter the
        // price is never shown.
        holder.priceText.setVisibility(View.GONE);
        try {
            // A missing image set is caught here, and the old cover is cleared.
            Glide.with(context).load(item.getImages().getAPP_COVER4()).into(holder.coverImage);
        } catch (Exception e) {
            Glide.with(context).load((String) null).into(holder.coverImage);
        }

        //Change background if is selected
        if(item.getSelected()){
            // Both branches set the background, so a recycled tile drops the border left by its
            // previous item.
            holder.wrapper.setBackground(context.getResources().getDrawable(R.drawable.border_orange_rectangle));
        }else{
            holder.wrapper.setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        return series != null ? series.size() : 0;
    }

    /**
     * Looks up the tile's views once and registers the whole tile as its own click target.
     */
    public class SerieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ItemClickListener listener;
        TextView titleText;
        ImageView coverImage;
        TextView priceText;
        LinearLayout wrapper;

        public SerieViewHolder(View view, ItemClickListener listener) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tvTitle);
            coverImage = (ImageView) view.findViewById(R.id.itemImage);
            priceText = (TextView) view.findViewById(R.id.itemPrice);
            wrapper = view.findViewById(R.id.rlVodContentWrapper);

            this.listener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getAdapterPosition());
        }
    }

}
