/*
 * Binds VOD contents to tiles with a title, a price label and a cover image, and forwards tile
 * clicks with their adapter position to the ItemClickListener given at construction. The price
 * comes from the first pricing option of each content.
 */
package com.orange.ic.orangetv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.front_list_vod.Contents;

import java.util.List;

public class VodListAdapter extends RecyclerView.Adapter<VodListAdapter.VodViewHolder> {

    private List<Contents> contents;
    private Context context;

    private ItemClickListener clickListener;

    public VodListAdapter(Context context, List<Contents> contents, ItemClickListener clickListener) {
        this.contents = contents;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(VodListAdapter.VodViewHolder vh, int position) {

        Contents report = contents.get(position);
        try {
            vh.titleView.setText(report.getTitle());


            try {
                // A price of 0 sets the free label but hides the view, so free items show no price
                // while keeping the label's space.
                if (report.getPricingOptions()[0].getPrice() == 0) {
                    vh.priceView.setText(context.getResources().getString(R.string.free_price));
                    vh.priceView.setVisibility(View.INVISIBLE);
                } else {
                    // Paid items show the amount with an FCFA suffix, e.g. 1500 becomes "1500
                    // FCFA".
                    vh.priceView.setText(report.getPricingOptions()[0].getPrice() + " FCFA");
                    vh.priceView.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                // Missing or empty pricing options land here; the text is blanked, but the
                // visibility stays as the recycled view had it.
                vh.priceView.setText("");
            }
        } catch (Exception ex) {
            // An error in the title step skips the price step too, and only the stack trace is
            // printed.
            ex.printStackTrace();
        }

        // A missing cover clears the image view.
        try {
            Glide.with(context).load(report.getImages().getAPP_COVER4()).into(vh.coverView);
        } catch (Exception ex) {
            Glide.with(context).clear(vh.coverView);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != contents ? contents.size() : 0);
    }

    /**
     * Called when RecyclerView needs a new {@link VodViewHolder}.
     */
    @Override
    public VodListAdapter.VodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vod_single_element, null);

        VodViewHolder vh = new VodViewHolder(view, clickListener);
        return vh;
    }

    /**
     * Class to hold references to the {@link android.view.View}'s for each element in the list in the RecyclerView.
     */
    public class VodViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView, priceView;
        ImageView coverView;

        private ItemClickListener clickListener;

        /**
         * Each holder keeps a reference to the adapter's single listener.
         */
        public VodViewHolder(View itemView, ItemClickListener clickListener) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            coverView = (ImageView) itemView.findViewById(R.id.itemImage);
            priceView = (TextView) itemView.findViewById(R.id.itemPrice);


            this.clickListener = clickListener;
            itemView.setOnClickListener(this);


        }


        @Override
        public void onClick(View view) {
            // Uses the adapter position at click time so the listener gets the item's current
            // index.
            clickListener.onItemClick(view, getAdapterPosition());
        }


    }
}
