/*
 * Shows WishVod items as grid cells with a slideshow image and a name, and forwards taps to an
 * ItemClickListener with the adapter position. The constructor builds a progress dialog and an
 * EncryptedPreferences store, then reads the stored subscription value and the user account; only
 * the account read sets a flag, hasCredentials. Binding is split into two try blocks, so a failure
 * in the image step does not stop the name from being set.
 */
package com.orange.ic.orangetv.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.orange.ic.orangetv.AppConfig;
import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.front_list_vod.WishVod;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import java.util.List;

public class WishVodListAdapter extends RecyclerView.Adapter<WishVodListAdapter.WishVodViewHolder> {
    Context context;
    private List<WishVod> wishVods;
    private ItemClickListener itemClickListener;
    private SweetAlertDialog progressDialog;
    private Boolean hasCredentials=false, hasSubscriptions=false;
    private EncryptedPreferences preferences;
    private UserLogin userLogin=null;
    public WishVodListAdapter(List<WishVod> wishVods, Context context, ItemClickListener itemClickListener)
    {
        this.wishVods= wishVods;
        this.context = context;
        this.itemClickListener=itemClickListener;

        this.progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        this.progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        this.progressDialog.setTitleText("");
        this.progressDialog.setCancelable(false);
        AppConfig appConfig=new AppConfig();
        // Must be created before the two reads below, which use it.
        preferences = new EncryptedPreferences(context, "PREFS", appConfig.decodeAwesomeKey(), true);
        readSubscriptionPref();
        loadUserAccount();
    }
    private void loadUserAccount()
    {
        String json = preferences.get("PREFS_USER_ACCOUNT");
        // Gson returns null for a null string; the dereference in the try below then throws and
        // the catch sets hasCredentials to false.
        this.userLogin = new Gson().fromJson(json, UserLogin.class);
        try {
            String encrypted_password = userLogin.getCredentials().getEncrypted_password();
            // A null encrypted password leaves hasCredentials at its previous value.
            if (encrypted_password!=null)
                hasCredentials=true;

        }
        catch (Exception e){
            hasCredentials=false;

        }

    }
    private void readSubscriptionPref()
    {
        String jsonSubs = preferences.get("PREFS_USER_CURRENT_SUBSCRIPTION");
    }

    @Override
    public WishVodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Inflated with the parent but not attached, so the grid's layout params apply to the
        // cell.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_all_wish_vod, parent, false);

        WishVodViewHolder viewHolder = new WishVodViewHolder(view, itemClickListener);

        return viewHolder;

    }

    public class WishVodViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        ImageView image;
        TextView nameText;

        private ItemClickListener clickListener;

        public WishVodViewHolder(View itemView, ItemClickListener itemClickListener) {
            super(itemView);
            image=(ImageView)itemView.findViewById(R.id.ivFvVodImage);
            nameText=(TextView)itemView.findViewById(R.id.ivFvVodName);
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
    public void onBindViewHolder(WishVodListAdapter.WishVodViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        try{
        // This try is separate from the name binding, so a missing content or images object skips
        // only the image. The recycled cell's previous picture is then cleared.
        Glide.with(context)
                .load(wishVods.get(position).getContent().getImages().getAPP_SLSHOW_1())
                .into(holder.image);}
        catch (Exception e){
            // The cast to String selects the load(String) overload, since a bare null argument
            // would be ambiguous among Glide's load overloads.
            Glide.with(context).load((String) null).into(holder.image);
        }
        try{
        // A null name shows as empty text; a NullPointerException from a null item is swallowed
        // and leaves the recycled name in place.
        holder.nameText.setText(wishVods.get(position).getName());

        }
        catch (NullPointerException ex){

        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The list must be non-null, since size() is called on it directly.
        return wishVods.size();
    }
}
