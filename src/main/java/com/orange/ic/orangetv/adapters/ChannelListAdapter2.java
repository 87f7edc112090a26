/*
 * Binds a list of channels to RecyclerView rows, loading each logo with Glide and setting the
 * title, and forwards taps to an ItemClickListener with the adapter position. At construction it
 * builds a progress dialog and an EncryptedPreferences store, then reads the stored subscription
 * array and user account into fields and flags that record whether each is present. Each bind
 * rereads the subscriptions, and the account while no credentials are known, then matches the
 * channel's subscription ids against the user's subscriptions. When the Context's class simple
 * name is VoPlayerActivity, rows use the player layout and also show selection colours, the
 * current programme name and its progress.
 */
package com.orange.ic.orangetv.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.orange.ic.orangetv.AppConfig;
import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.channel.Channel;
import com.orange.ic.orangetv.datamodel.usercurrent.SubscriptionPackage;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter2 extends RecyclerView.Adapter<ChannelListAdapter2.ChannelViewHolder> {
    /**
     * Also used to choose the layout variant by its class simple name and to resolve colours
     * during binding.
     */
    Context context;
    private List<Channel> channels;
    private ItemClickListener itemClickListener;
    /**
     * Null until loadUserAccount parses the stored account JSON.
     */
    private UserLogin userLogin = null;
    private EncryptedPreferences preferences;
    private SweetAlertDialog progressDialog;
    /**
     * Boolean wrappers set by the two load methods; a successful read sets a flag to true, and
     * only the catch blocks set it back to false.
     */
    private Boolean hasCredentials = false, hasSubscriptions = false;
    /**
     * Filled by loadSubscriptions, which appends each parsed element to this list.
     */
    private  List<SubscriptionPackage> subscriptions = new ArrayList<SubscriptionPackage>();
    /** Provide a suitable constructor (depends on the kind of dataset) */
    public ChannelListAdapter2(List<Channel> channels, Context context,  ItemClickListener itemClickListener) {
        this.channels = channels;
        this.context = context;
        this.itemClickListener=itemClickListener;
        this.progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        this.progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        this.progressDialog.setTitleText("");
        this.progressDialog.setCancelable(false);
        AppConfig appConfig = new AppConfig();
        // Both load methods read from this store, so it must be created before they are called.
        preferences = new EncryptedPreferences(context, "PREFS", appConfig.decodeAwesomeKey(), true);

        // The two reads are independent; each sets only its own flag and field.
        loadSubscriptions();
        loadUserAccount();
    }
    private void loadUserAccount()
    {
        String json = preferences.get("PREFS_USER_ACCOUNT");
        // Gson returns null for a null JSON string; the dereference in the try below then throws
        // and the catch sets hasCredentials to false.
        this.userLogin = new Gson().fromJson(json, UserLogin.class);
        try {
            String encrypted_password = userLogin.getCredentials().getEncrypted_password();
            // An account whose encrypted password is null leaves hasCredentials at its previous
            // value.
            if (encrypted_password!=null)
                hasCredentials=true;

        }
        catch (Exception e){
            hasCredentials=false;

        }

    }
    private void loadSubscriptions()
    {

        String jsonSubs = preferences.get("PREFS_USER_CURRENT_SUBSCRIPTION");
        try {
            // Parsing happens inside the try, so a null value (subs is null and length throws) or
            // malformed JSON ends in the catch with hasSubscriptions false.
            SubscriptionPackage[] subs= new Gson().fromJson(jsonSubs, SubscriptionPackage[].class);
            for(int i=0; i<subs.length; i++)
            {
                subscriptions.add(subs[i]);
            }
            // An empty array sets nothing here, so the flag keeps its previous value.
            if(subscriptions.size()>0)
                hasSubscriptions=true;

        }
        catch (Exception e)
        {
            hasSubscriptions=false;

        }
    }
    // Create new views (invoked by the layout manager)
    @Override
    public ChannelListAdapter2.ChannelViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {
        View view;
        // The player screen uses its own row layout
        if(context.getClass().getSimpleName().equalsIgnoreCase("VoPlayerActivity")) {


            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vo_player_list_channel, parent, false);
        }
        else {

            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_all_channels, parent, false);
        }
        ChannelListAdapter2.ChannelViewHolder viewHolder = new ChannelListAdapter2.ChannelViewHolder(view, itemClickListener);

        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ChannelListAdapter2.ChannelViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        Glide.with(context)
                .load(channels.get(position).getImages().getLOGO())
                .into(holder.logoImage);
        // Everything below runs in a try that swallows NullPointerException, so a missing field
        // stops the rest of the row's binding without an error.
        Channel channel=channels.get(position);
        try{

            holder.titleText.setText(channel.getTitle());
            Boolean userAllowedToWatch=false;
            // The account is reread only while no credentials are known, whereas subscriptions are
            // reread on every bind.
            if (!hasCredentials)
                loadUserAccount();
            try {
                loadSubscriptions();
            }
            catch (Exception e)
            {

            }
            // A match needs both flags, a non-empty subscription list and non-null ids on the
            // channel. The id comparison ignores case, so a subscription id "abc" matches a
            // channel id "ABC".
            if (hasSubscriptions&&hasCredentials&&subscriptions.size()>0&&channel.getSubscriptionIds()!=null) {

                for (int i = 0; i < subscriptions.size(); i++) {
                    for (int k = 0; k < channel.getSubscriptionIds().length; k++)
                        if (subscriptions.get(i).getId().equalsIgnoreCase(channels.get(position).getSubscriptionIds()[k])) {
                            userAllowedToWatch=true;
                            // This break leaves only the inner loop; the outer loop goes on, but
                            // the flag stays true once set.
                            break;
                        }
                }
            }
            // Only the player layout has the programme name, progress bar and row container, and
            // the holder looks them up only for this Context.
            if(context.getClass().getSimpleName().equalsIgnoreCase("VoPlayerActivity")) {

                // A separate try, so a failure here, such as a null percentage, stops only the
                // player-specific fields while title and logo stay bound.
                try {
                    if(channel.getSelected())
                    {
                        holder.container.setBackgroundColor(context.getResources().getColor(R.color.orange));
                        holder.rowContainer.setBackgroundColor(context.getResources().getColor(R.color.black));
                    }
                    else
                    {
                        holder.container.setBackgroundColor(context.getResources().getColor(R.color.black_light));
                        holder.rowContainer.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    }
                    holder.programNameText.setText(channel.getCurrentProgramName());
                    // intValue drops any fractional part of the percentage before it is passed to
                    // the progress bar.
                    holder.progressBar.setProgress(channel.getCurrentProgramPlanPercentage().intValue());
                }
                catch (Exception e)
                {

                }
            }

        }
        catch (NullPointerException ex){

        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The channel list must be non-null, since size() is called on it directly.
        return channels.size();
    }

    /**
     * Finds the views shared by both layouts; the player-only views stay null for any other
     * Context.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        ImageView logoImage;

        TextView titleText;
        TextView programNameText;
        ProgressBar progressBar;
        LinearLayout container, rowContainer;

        private ItemClickListener clickListener;

        public ChannelViewHolder(View itemView, ItemClickListener itemClickListener) {
            super(itemView);
            logoImage=(ImageView)itemView.findViewById(R.id.ivAcaChannelImage);
            titleText=(TextView)itemView.findViewById(R.id.tvAcaChannelName);
            container=(LinearLayout)itemView.findViewById(R.id.llSelectedChannel);
            // Uses the same class-name test as onCreateViewHolder, so the ids looked up here match
            // the layout that was inflated.
            if(context.getClass().getSimpleName().equalsIgnoreCase("VoPlayerActivity")) {
                programNameText=(TextView)itemView.findViewById(R.id.tvCurrentProgrammName);
                progressBar=(ProgressBar)itemView.findViewById(R.id.idCurrentProgramProgress);
                rowContainer=(LinearLayout)itemView.findViewById(R.id.row_main_adapter_linear_layout);
            }
            this.clickListener=itemClickListener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
            // removed or not yet laid out, and the listener receives that value unchanged.
            clickListener.onItemClick(view, getAdapterPosition());
        }
    }

}
