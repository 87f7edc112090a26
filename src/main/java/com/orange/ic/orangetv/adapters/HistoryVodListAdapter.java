/*
 * Shows history VOD entries as grid cells with a slideshow image and a title, and forwards taps to
 * an ItemClickListener with the adapter position. Each bind runs its steps in separate try blocks,
 * so a missing image or title blanks only that part of the cell, and a null list counts as empty.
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
import com.orange.ic.orangetv.datamodel.front_list_vod.HistoryVodContent;

import java.util.List;

public class HistoryVodListAdapter extends RecyclerView.Adapter<HistoryVodListAdapter.HistoryVodViewHolder> {
    private Context context;
    private List<HistoryVodContent> items;
    private ItemClickListener itemClickListener;
    public HistoryVodListAdapter(Context context, List<HistoryVodContent> items, ItemClickListener itemClickListener)
    {
        this.items= items;
        this.context = context;
        this.itemClickListener=itemClickListener;

    }
    @Override
    public HistoryVodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Inflated with a null parent, so the layout parameters declared on the root of
        // grid_all_wish_vod are not applied against the RecyclerView.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_all_wish_vod, null);

        HistoryVodViewHolder viewHolder = new HistoryVodViewHolder(view, itemClickListener);

        return viewHolder;

    }

    public class HistoryVodViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        ImageView image;
        TextView titleText;

        private ItemClickListener clickListener;

        public HistoryVodViewHolder(View itemView, ItemClickListener itemClickListener) {
            super(itemView);
            image=(ImageView)itemView.findViewById(R.id.ivFvVodImage);
            titleText=(TextView)itemView.findViewById(R.id.ivFvVodName);
            this.clickListener=itemClickListener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The position may be RecyclerView.NO_POSITION (-1) while the row is being removed.
            clickListener.onItemClick(view, getAdapterPosition());
        }
    }

    @Override
    public void onBindViewHolder(HistoryVodListAdapter.HistoryVodViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        HistoryVodContent content=items.get(position);
        // A null entry in the list makes this call throw before any try block is reached.
        String priceText=content.getPrice();

        try {

            // split takes a regex, so the dot is escaped; a null price makes split throw, and the
            // catch ignores that.
            String[] priceTextArray= priceText.split("\\.");
        }
        catch (Exception e)
        {

        }
        try{
            // A missing content or images object skips only the image, and the cell's previous
            // picture is cleared.
            Glide.with(context)
                    .load(content.getContent().getImages().getAPP_SLSHOW_1())
                    .into(holder.image);}
        catch (Exception e){
            Glide.with(context).clear(holder.image);
        }
        try{
            // A null content object throws here, and the catch sets empty text so a recycled cell
            // does not keep its old title.
            holder.titleText.setText(content.getContent().getTitle());

        }
        catch (NullPointerException ex){
            holder.titleText.setText("");
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
         // A null list is treated as empty, giving zero rows.
         if(items!=null)

            return items.size();
        return  0;
    }

}
