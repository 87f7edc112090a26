/*
 * Shows series as cover tiles with a title and a price in FCFA, and gives the selected one an
 * orange border. Selection lives in each item's selected flag, so the caller sets the flag and
 * notifies the adapter to move the highlight. Taps go to the item click listener by adapter
 * position.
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

public class PricedSerieAdapter extends RecyclerView.Adapter<PricedSerieAdapter.PricedSerieViewHolder> {

    private Context context;
    private List<ContentSerie> series;
    private ItemClickListener listener;

    public PricedSerieAdapter(Context context, List<ContentSerie> series, ItemClickListener listener) {
        this.series = series;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public PricedSerieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout params from the XML are not applied and
        // RecyclerView gives the tile default ones.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_single_element, null);

        PricedSerieViewHolder pricedSerieViewHolder = new PricedSerieViewHolder(view, listener);

        return pricedSerieViewHolder;
    }

    @Override
    public void onBindViewHolder(PricedSerieViewHolder holder, int position) {
        ContentSerie item = series.get(position);
        String prix;
        try {
            holder.titleText.setText(item.getTitle());
            holder.titleText.setVisibility(View.VISIBLE);
            // The price is cut at its first dot, so 2500.00 shows as 2500 FCFA. A missing title,
            // pricing array or price drops into the catch.
            prix = item.getPricingOptions()[0].getPrice().split("\\.")[0] +" FCFA";
            holder.priceText.setText(prix);
        } catch (Exception e) {
            //Fall back to the raw price
            if (item.getPricingOptions() != null && item.getPricingOptions().length > 0) {
                // The catch only checks that a first pricing option exists; a null or empty array
                // clears the price text.
                prix = item.getPricingOptions()[0].getPrice() +" FCFA";
            } else {
                prix = "";
            }
            holder.priceText.setText(prix);
        }

        try {
            Glide.with(context).load(item.getImages().getAPP_COVER4()).into(holder.coverImage);
        } catch (Exception e) {
            // Loading null clears the target, so a tile with no images does not show the cover
            // from the row it was recycled from.
            Glide.with(context).load((String) null).into(holder.coverImage);
        }

        //Change background if is selected
        if(item.getSelected()){
            // Both branches set the background because holders are recycled; otherwise the border
            // would stay on a tile that is no longer selected.
            holder.wrapper.setBackground(context.getResources().getDrawable(R.drawable.border_orange_rectangle));
        }else{
            holder.wrapper.setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        return series != null ? series.size() : 0;
    }

    public class PricedSerieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ItemClickListener listener;
        TextView titleText;
        TextView priceText;
        ImageView coverImage;
        LinearLayout wrapper;

        public PricedSerieViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tvTitle);
            coverImage = (ImageView) itemView.findViewById(R.id.itemImage);
            priceText = (TextView) itemView.findViewById(R.id.itemPrice);
            wrapper = itemView.findViewById(R.id.rlVodContentWrapper);

            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getAdapterPosition());
        }
    }

}
