/*
 * Lists purchasable pass offers with their price, a duration label and their name, and forwards
 * row taps to the item click listener by adapter position. The duration label is chosen from
 * substrings found in the offer name.
 */
package com.orange.ic.orangetv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.sva.retour_sva_catalog.CatalogOffer;

import java.util.List;

public class PassAdapter extends RecyclerView.Adapter<PassAdapter.PassViewHolder> {

    private List<CatalogOffer> offers;
    private ItemClickListener listener;

    /**
     * The context parameter is accepted but not kept.
     */
    public PassAdapter(Context context, List<CatalogOffer> offers, ItemClickListener listener) {
        this.offers = offers;
        this.listener = listener;
    }

    @Override
    public PassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_single_pass_tv, parent, false);

        PassViewHolder passViewHolder = new PassViewHolder(view, listener);

        return passViewHolder;
    }

    @Override
    public void onBindViewHolder(PassViewHolder holder, int position) {
        CatalogOffer offer = offers.get(position);

        try {
            // Price and currency come from the first price entry only. A missing entry throws, and
            // the catch then skips the duration and name too, so a recycled row keeps its old
            // texts.
            holder.priceText.setText(offer.getProductOfferingPrice()[0].getPrice().getTaxIncludedAmount()+" "+offer.getProductOfferingPrice()[0].getPrice().getCurrencyCode());
            // The substrings are checked in this order and case-sensitively, and the first match
            // wins. A name that matches none leaves the duration text from the previous row.
            if(offer.getName().contains("our")){
                holder.durationText.setText("24h");
            }else if(offer.getName().contains("emaine")){
                holder.durationText.setText("7 jours");
            }else if(offer.getName().contains("ois")){
                holder.durationText.setText("30 jours");
            }
            holder.nameText.setText(offer.getName());
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        if (offers != null) {
            int cont = offers.size();
        }
        return offers != null ? offers.size() : 0;
    }

    public class PassViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ItemClickListener listener;
        TextView priceText;
        TextView durationText;
        TextView nameText;

        public PassViewHolder(View view, ItemClickListener listener) {
            super(view);

            this.listener = listener;
            view.setOnClickListener(this);

            priceText = (TextView) view.findViewById(R.id.tvAchatPassPrice);
            durationText = (TextView) view.findViewById(R.id.tvAchatPassDuration);
            nameText = (TextView) view.findViewById(R.id.tvAchatPassName);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
