/*
 * Draws the items of one VOD section as cards and opens the item's detail or series screen on a
 * tap. onCreateViewHolder picks the full card layout when the host is VodSectionDetailActivity and
 * the standard card elsewhere. onBindViewHolder fills the price and image and hides the title. The
 * click listener sends the item as JSON under "selectedVod" with "isFromFront" set to false, which
 * tells these taps apart from those in FrontVodContentAdapter, which sends true.
 */
package com.orange.ic.orangetv.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.VodDetailActivity;
import com.orange.ic.orangetv.VodSeriePageActivity;
import com.orange.ic.orangetv.datamodel.front_list_vod.Contents;

import java.util.List;

public class VodContentAdapter extends RecyclerView.Adapter<VodContentAdapter.VodContentViewHolder> {

    private List<Contents> contents;
    private Context context;

    public VodContentAdapter(Context context, List<Contents> contents) {
        this.contents = contents;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(VodContentViewHolder holder, final int position) {

        Contents singleItem = contents.get(position);

        try {
            holder.title.setText(singleItem.getTitle());
            // The text is set even though the view is then hidden with GONE, which also gives up
            // its space in the card.
            holder.title.setVisibility(View.GONE);

            // Only the first pricing option is shown. A price of 0 keeps its space through
            // INVISIBLE; any other price shows as the number followed by " FCFA". A null or empty
            // array clears the price without reporting.
            if (singleItem.getPricingOptions()[0].getPrice() == 0) {
                holder.price.setText(context.getResources().getString(R.string.free_price));
                holder.price.setVisibility(View.INVISIBLE);
            } else {
                holder.price.setText(singleItem.getPricingOptions()[0].getPrice() + " FCFA");
                holder.price.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            // Only the text is cleared; visibility stays as the recycled view last had it.
            holder.price.setText("");
        }


        // There is no try here, only a null check on the images object; a null cover URL is passed
        // to Glide as it is.
        Glide.with(context).load(singleItem.getImages() != null ? singleItem.getImages().getAPP_COVER4() : null).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return (null != contents ? contents.size() : 0);
    }

    @Override
    public VodContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Decided from the adapter's context rather than the parent's, so one adapter instance
        // always inflates the same kind of card.
        int layoutId=R.layout.vod_single_element;
        // Matched by simple class name, case-insensitively; the section detail screen gets
        // vod_single_element_full, and any other host gets vod_single_element.
        if(context.getClass().getSimpleName().equalsIgnoreCase("VodSectionDetailActivity"))
            layoutId = R.layout.vod_single_element_full;
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);

        VodContentViewHolder viewHolder = new VodContentViewHolder(itemView);

        return viewHolder;
    }

    /**
     * The listener is attached once at creation and reads getAdapterPosition() on each tap, so it
     * follows rows that are rebound to other items.
     */
    public class VodContentViewHolder extends RecyclerView.ViewHolder {

        TextView title, price;
        ImageView image;

        public VodContentViewHolder(View view) {
            super(view);

            this.title = (TextView) view.findViewById(R.id.tvTitle);
            this.image = (ImageView) view.findViewById(R.id.itemImage);
            this.price = (TextView) view.findViewById(R.id.itemPrice);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent itemIntent = null;
                    // The type match is case-insensitive; any other type ends the tap without
                    // opening anything.
                    if ("vod".equalsIgnoreCase(contents.get(getAdapterPosition()).getType())) {
                        itemIntent = new Intent(context, VodDetailActivity.class);
                    } else if ("series".equalsIgnoreCase(contents.get(getAdapterPosition()).getType())) {
                        itemIntent = new Intent(context, VodSeriePageActivity.class);
                    }
                    if (itemIntent == null) {
                        return;
                    }
                    itemIntent.putExtra("selectedVod", new Gson().toJson(contents.get(getAdapterPosition()), Contents.class));
                    // False marks the tap as coming from a section list rather than from the front
                    // page.
                    itemIntent.putExtra("isFromFront",false);
                    context.startActivity(itemIntent);
                }
            });
        }
    }

}
