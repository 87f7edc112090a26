/*
 * Binds a list of series content items to rows that show a cover loaded with Glide and a title,
 * colouring the row orange when the item is marked selected. Taps are forwarded to an
 * ItemClickListener with the adapter position. The constructor also prepares a progress dialog and
 * builds an EncryptedPreferences store in a local variable.
 */
package com.orange.ic.orangetv.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.orange.ic.orangetv.AppConfig;
import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.usercurrent.SubscriptionPackage;
import com.orange.ic.orangetv.datamodel.vod_series.serie.ContentSerie;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SerieListAdapter extends RecyclerView.Adapter<SerieListAdapter.SerieViewHolder> {
    Context context;
    private List<ContentSerie> series;
    private ItemClickListener itemClickListener;
    private SweetAlertDialog progressDialog;
    private Boolean hasCredentials=false, hasSubscriptions=false;
    private List<SubscriptionPackage> subscriptions=new ArrayList<SubscriptionPackage>();
    public SerieListAdapter(List<ContentSerie> series, Context context, ItemClickListener itemClickListener)
    {
        this.series = series;
        this.context = context;
        this.itemClickListener=itemClickListener;

        this.progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        this.progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        this.progressDialog.setTitleText("");
        this.progressDialog.setCancelable(false);
        AppConfig appConfig=new AppConfig();
        EncryptedPreferences preferences = new EncryptedPreferences(context, "PREFS", appConfig.decodeAwesomeKey(), true);

    }
    @Override
    public SerieListAdapter.SerieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Every row uses this one layout whatever the Context, unlike the channel adapter's
        // class-name switch.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vo_player_list_vod, parent, false);

        SerieListAdapter.SerieViewHolder viewHolder = new SerieListAdapter.SerieViewHolder(view, itemClickListener);

        return viewHolder;

    }

    public class SerieViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        ImageView image;

        TextView titleText;
        LinearLayout container;

        private ItemClickListener clickListener;

        public SerieViewHolder(View itemView, ItemClickListener itemClickListener) {
            super(itemView);
            image=(ImageView)itemView.findViewById(R.id.ivAcaChannelImage);
            titleText=(TextView)itemView.findViewById(R.id.tvAcaChannelName);
            // The row container is the view whose background colour shows whether the item is
            // selected.
            container=(LinearLayout)itemView.findViewById(R.id.row_main_adapter_linear_layout);

            this.clickListener=itemClickListener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The position may be RecyclerView.NO_POSITION (-1) while the row is being removed,
            // and it is passed on unchanged.
            clickListener.onItemClick(view, getAdapterPosition());
        }
    }

    @Override
    public void onBindViewHolder(SerieListAdapter.SerieViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        Glide.with(context)
                .load(series.get(position).getImages() != null ? series.get(position).getImages().getAPP_COVER5() : null)
                .into(holder.image);
        ContentSerie content=series.get(position);

        // Any NullPointerException in the title or colour steps is swallowed, so the row keeps the
        // colour it had before it was recycled.
        try{
            holder.titleText.setText(content.getTitle());
            // Selected rows get orange and all others black_light, so each bind resets the colour
            // of a recycled row.
            if(content.getSelected())
            {
                holder.container.setBackgroundColor(context.getResources().getColor(R.color.orange));
            }
            else
            {
                holder.container.setBackgroundColor(context.getResources().getColor(R.color.black_light));
            }

        }
        catch (NullPointerException ex){

        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The series list must be non-null, since size() is called on it directly.
        return series.size();
    }
}
