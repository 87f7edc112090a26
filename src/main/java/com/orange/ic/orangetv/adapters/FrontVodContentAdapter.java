/*
 * Draws the items of one front-page section as cards and routes a tap to the matching detail
 * screen. onBindViewHolder fills the title, price and cover image, each guarded so that an
 * incomplete item still binds. The holder's click listener picks the target activity from the
 * item's type and serialises the whole item to JSON under "selectedVod", together with
 * "isFromFront" set to true. An item that points to a series is sent to the series page instead,
 * with its id replaced by the last segment of the series URL; that replacement intent carries only
 * "selectedVod".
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

public class FrontVodContentAdapter extends RecyclerView.Adapter<FrontVodContentAdapter.FrontVodContentViewHolder> {

    private List<Contents> contents;
    private Context context;

    public FrontVodContentAdapter(Context context, List<Contents> contents) {
        this.contents = contents;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(FrontVodContentViewHolder holder, final int position) {

        Contents singleItem = contents.get(position);

        // Title and price share one try, so a failure while reading the pricing options only
        // clears the price; the title has already been set by then.
        try {
            holder.title.setText(singleItem.getTitle());

            // Only the first pricing option counts. A price of 0 sets the free-price string and
            // then hides the view with INVISIBLE, which keeps its space in the card. Any other
            // value is shown as that value concatenated with " FCFA".
            if (singleItem.getPricingOptions()[0].getPrice() == 0) {
                holder.price.setText(context.getResources().getString(R.string.free_price));
                holder.price.setVisibility(View.INVISIBLE);
            } else {
                holder.price.setText(singleItem.getPricingOptions()[0].getPrice() + " FCFA");
                holder.price.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            // A null or empty pricing array ends up here; only the text is cleared, and visibility
            // stays as the recycled view last had it.
            holder.price.setText("");
        }

        try {
            Glide.with(context).load(singleItem.getImages().getAPP_COVER4()).into(holder.image);
        } catch (Exception ex) {
            // Any failure while building the image request clears the view instead, so a recycled
            // card does not keep showing the previous item's cover.
            Glide.with(context).clear(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return (null != contents ? contents.size() : 0);
    }

    @Override
    public FrontVodContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_single_element, null);

        FrontVodContentViewHolder viewHolder = new FrontVodContentViewHolder(itemView);

        return viewHolder;
    }

    /**
     * The click listener is attached once per holder and reads the item at getAdapterPosition() on
     * each tap, so it follows the row when it is rebound to another item.
     */
    public class FrontVodContentViewHolder extends RecyclerView.ViewHolder {

        TextView title, price;
        ImageView image;

        public FrontVodContentViewHolder(View view) {
            super(view);

            this.title = (TextView) view.findViewById(R.id.tvTitle);
            this.image = (ImageView) view.findViewById(R.id.itemImage);
            this.price = (TextView) view.findViewById(R.id.itemPrice);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types are matched case-insensitively; any type other than "vod" or "series"
                    // makes the tap do nothing.
                    Intent itemIntent = null;
                    if ("vod".equalsIgnoreCase(contents.get(getAdapterPosition()).getType())) {
                        itemIntent = new Intent(context, VodDetailActivity.class);
                    } else if ("series".equalsIgnoreCase(contents.get(getAdapterPosition()).getType())) {
                        itemIntent = new Intent(context, VodSeriePageActivity.class);
                    }
                    if (itemIntent == null) {
                        return;
                    }
                    itemIntent.putExtra("isFromFront", true);
                    itemIntent.putExtra("selectedVod", new Gson().toJson(contents.get(getAdapterPosition()), Contents.class));
                    try
                    {
                        // An item belonging to a series opens the series page, using the last URL segment as id
                        if (contents.get(getAdapterPosition()).getSeries() != null)
                        {
                            // The intent is replaced rather than changed, so the "isFromFront"
                            // extra set above does not travel with a series item.
                            itemIntent = new Intent(context, VodSeriePageActivity.class);
                            // The id is the last "/"-separated segment. For "a/b/123", split gives
                            // three parts, n is 2 and the id becomes "123". A trailing slash gives
                            // the same result, because split drops trailing empty strings.
                            int n=contents.get(getAdapterPosition()).getSeries().getUrl().split("/").length-1;
                            // setId changes the item held in the list, so the new id stays on that
                            // item for later binds and taps.
                            contents.get(getAdapterPosition()).setId(contents.get(getAdapterPosition()).getSeries().getUrl().split("/")[n]);
                            itemIntent.putExtra("selectedVod", new Gson().toJson(contents.get(getAdapterPosition()), Contents.class));
                        }
                    }
                    catch (Exception ex)
                    {
                        // After a failure the trace is printed, and whichever intent is current at
                        // that point is the one started.
                        ex.printStackTrace();
                    }
                    context.startActivity(itemIntent);
                }
            });
        }
    }

}
