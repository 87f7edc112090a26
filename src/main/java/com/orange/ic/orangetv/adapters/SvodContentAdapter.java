/*
 * Shows SVOD items as cards with a title and a cover image. On a tap it either hands the position
 * to a supplied ItemClickListener or opens a detail screen itself. Without a listener, the item's
 * type chooses SvodDetailActivity or SvodSeriePageActivity, and the item travels as JSON under
 * "selectedVod". The offer and univers extras come from the host: from SvodMainActivity's getters,
 * or from the static fields on SvodSectionDetailActivity that SvodCategoryAdapter fills before
 * opening that screen. Any other host starts the screen with the item alone.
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
import com.orange.ic.orangetv.SvodDetailActivity;
import com.orange.ic.orangetv.SvodMainActivity;
import com.orange.ic.orangetv.SvodSectionDetailActivity;
import com.orange.ic.orangetv.SvodSeriePageActivity;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.list_svod.ContentSvod;

import java.util.List;

public class SvodContentAdapter extends RecyclerView.Adapter<SvodContentAdapter.SvodContentViewHolder> {

    private List<ContentSvod> contents;
    private Context context;

    // Null except for a host that handles the tap itself, such as the detail screen's suggestions.
    private ItemClickListener listener;

    /**
     * The two-argument form leaves the listener null, so taps navigate.
     */
    public SvodContentAdapter(Context context, List<ContentSvod> contents) {
        this.contents = contents;
        this.context = context;
    }

    /**
     * Used when the host wants tap events instead of navigation; passing a null listener behaves
     * like the two-argument form.
     */
    public SvodContentAdapter(Context context, List<ContentSvod> contents, ItemClickListener listener) {
        this(context, contents);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(SvodContentViewHolder holder, final int position) {

        ContentSvod singleItem = contents.get(position);

         holder.title.setText(singleItem.getTitle());

        // A missing images object still passes null to Glide instead of skipping the call, so the
        // image view gets a new request rather than keeping the previous item's cover.
        Glide.with(context).load(singleItem.getImages() != null ? singleItem.getImages().getAPP_COVER4() : null).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return (null != contents ? contents.size() : 0);
    }

    @Override
    public SvodContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_single_element, null);

        SvodContentViewHolder viewHolder = new SvodContentViewHolder(itemView);

        return viewHolder;
    }

    public class SvodContentViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView image;

        public SvodContentViewHolder(View view) {
            super(view);

            this.title = (TextView) view.findViewById(R.id.tvTitle);
            this.image = (ImageView) view.findViewById(R.id.itemImage);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read once per tap, so the listener and the intent logic both use the same
                    // position.
                    int position = getAdapterPosition();
                    // With a listener set, the adapter does no navigation at all, and the host
                    // decides what a tap means.
                    if (listener != null) {
                        listener.onItemClick(v, position);
                        return;
                    }

                    Intent itemIntent = null;
                    if ("vod".equalsIgnoreCase(contents.get(position).getType())) {
                        itemIntent = new Intent(context, SvodDetailActivity.class);
                    } else if ("series".equalsIgnoreCase(contents.get(position).getType())) {
                        itemIntent = new Intent(context, SvodSeriePageActivity.class);
                    }
                    // A type other than "vod" or "series", matched case-insensitively, ends the
                    // tap here.
                    if (itemIntent == null) return;
                    itemIntent.putExtra("selectedVod", new Gson().toJson(contents.get(position), ContentSvod.class));
                    // The host is matched by simple class name, so each cast below only runs when
                    // the name matches.
                    if(context.getClass().getSimpleName().equalsIgnoreCase("SvodMainActivity"))
                    {
                        itemIntent.putExtra("selectedOffer",((SvodMainActivity)context).getSelectedOffer());
                        String selectedUnivers = ((SvodMainActivity)context).getSelectedUnivers();

                        itemIntent.putExtra("SELECTED_UNIVERS",selectedUnivers);
                    }else if(context.getClass().getSimpleName().equalsIgnoreCase("SvodSectionDetailActivity"))
                    {
                        // These static values are the ones SvodCategoryAdapter copied from
                        // SvodMainActivity when its "Voir plus" button was pressed.
                        itemIntent.putExtra("selectedOffer",SvodSectionDetailActivity.selectedOffer);
                        String selectedUnivers = SvodSectionDetailActivity.selectedUnivers;
                        itemIntent.putExtra("SELECTED_UNIVERS",selectedUnivers);
                    }

                    context.startActivity(itemIntent);
                }
            });
        }
    }

}
