/*
 * Shows a horizontal row of programme schedules, each cell with a channel logo, programme picture,
 * title, channel name, a progress bar for how far the programme has run, and the time left. Like
 * the channel adapter, it reads the stored subscription array and user account at construction and
 * again during binds, setting the flags that record whether each is present. Progress and
 * remaining time are computed from the schedule's start and end against the clock at bind time, so
 * they change only when a row is rebound.
 */
package com.orange.ic.orangetv.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.orange.ic.orangetv.AppConfig;
import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.datamodel.channel_epg.Schedules;
import com.orange.ic.orangetv.datamodel.usercurrent.SubscriptionPackage;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.ScheduleViewHolder> {
    Context context;
    private List<Schedules> schedules;
    private SweetAlertDialog progressDialog;
    private Boolean hasCredentials=false, hasSubscriptions=false;
    private EncryptedPreferences preferences;
    private UserLogin userLogin=null;
    /**
     * Filled by loadSubscriptions, which appends each parsed element to this list.
     */
    private List<com.orange.ic.orangetv.datamodel.usercurrent.SubscriptionPackage> subscriptions=new ArrayList<SubscriptionPackage>();
    public ScheduleListAdapter(List<Schedules> schedules, Context context)
    {
        this.schedules = schedules;
        this.context = context;

        this.progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        this.progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        this.progressDialog.setTitleText("");
        this.progressDialog.setCancelable(false);
        SharedPreferences settings = context.getSharedPreferences("PREFS", 0);
        AppConfig appConfig=new AppConfig();
         // Must exist before the two load calls below, which read from it.
         preferences = new EncryptedPreferences(context, "PREFS", appConfig.decodeAwesomeKey(), true);
        loadSubscriptions();
        loadUserAccount();
    }
    private void loadUserAccount()
    {
        String json = preferences.get("PREFS_USER_ACCOUNT");
         // Gson returns null for a null string; the dereference in the try below then throws and
         // the catch sets hasCredentials to false.
         userLogin = new Gson().fromJson(json, UserLogin.class);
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
    private void loadSubscriptions()
    {

        String jsonSubs = preferences.get("PREFS_USER_CURRENT_SUBSCRIPTION");
        try {
            // A null value makes subs null so that length throws, and malformed JSON throws in
            // fromJson; both land in the catch, which sets hasSubscriptions to false.
            com.orange.ic.orangetv.datamodel.usercurrent.SubscriptionPackage[] subs= new Gson().fromJson(jsonSubs, com.orange.ic.orangetv.datamodel.usercurrent.SubscriptionPackage[].class);
            for(int i=0; i<subs.length; i++)
            {
                subscriptions.add(subs[i]);
            }
            if(subscriptions.size()>0)
                hasSubscriptions=true;

        }
        catch (Exception e)
        {
            hasSubscriptions=false;

        }
    }
    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tac_horizontal_list_favorite_schedule, parent, false);

        ScheduleViewHolder viewHolder = new ScheduleViewHolder(view);

        return viewHolder;

    }

    /**
     * Holds the six views of tac_horizontal_list_favorite_schedule, looked up once for each
     * inflated cell.
     */
    public class ScheduleViewHolder extends RecyclerView.ViewHolder {
        ImageView channelImage;

        TextView programNameText;
        TextView channelNameText;
        TextView remainingTimeText;
        ProgressBar progressBar;
        ImageView programImage;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            channelImage=(ImageView)itemView.findViewById(R.id.idChannelImage);
            programNameText=(TextView) itemView.findViewById(R.id.idCurrentProgramName);
            progressBar=(ProgressBar)itemView.findViewById(R.id.idCurrentProgramProgress);
            programImage=(ImageView)itemView.findViewById(R.id.currentProgramImage);
            channelNameText=(TextView)itemView.findViewById(R.id.idChannelName);
            remainingTimeText=(TextView) itemView.findViewById(R.id.currentProgramRemainingTime);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    @Override
    public void onBindViewHolder(ScheduleListAdapter.ScheduleViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        Long duration;
        Long now;
        // Read once so the progress and the remaining time use the same instant.
        now=System.currentTimeMillis();
        try{
        // Each image load has its own try, so a missing channel info or images object skips only
        // that image, and the view keeps what it showed before.
        Glide.with(context)
                .load(schedules.get(position).getChannelInfo().getImages().getLOGO())
                .into(holder.channelImage);
        }
        catch (Exception e){

        }
        try{
            Glide.with(context)
                    .load(schedules.get(position).getImages().getPHOTO())
                    .into(holder.programImage);
        }
        catch (Exception e){

        }
        // A NullPointerException from a null schedule field is swallowed, which stops the
        // remaining text and progress updates for this row.
        try{
        holder.programNameText.setText(schedules.get(position).getTitle());
        // The elapsed share in percent uses long division, so it is truncated before Math.round.
        // With start 0, end 3,600,000 and now 900,000 it gives 90,000,000 / 3,600,000 = 25. Times
        // before start or after end fall outside 0..100, and the ProgressBar clamps them to its
        // range.
        holder.progressBar.setProgress(Math.round(((now - schedules.get(position).getStart()) * 100) / (schedules.get(position).getEnd() - schedules.get(position).getStart())));
        holder.channelNameText.setText(schedules.get(position).getChannelInfo().getTitle());
            // The label is set only while now lies strictly between start and end. Otherwise it
            // is cleared.
            if(schedules.get(position).getStart()<now && now < schedules.get(position).getEnd())
            {
                // The time left, end minus now, formatted in UTC.
                // 5,400,000 ms gives "- 01h:30min" and 2,700,000 ms gives "-
                // 45min".
                duration = schedules.get(position).getEnd() - now;
                // Quoted letters are literals, giving text such as "02h:05min"; the UTC zone keeps
                // the device's offset out of the duration.
                SimpleDateFormat formatter = new SimpleDateFormat("HH'h':mm'min'");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                String remainingTime = formatter.format(new Date(duration));
                // Drop the hour part when it is zero
                if(remainingTime.split(":")[0].contains("00"))
                    holder.remainingTimeText.setText("- "+remainingTime.split(":")[1]);
                else
                    holder.remainingTimeText.setText("- "+remainingTime);
            }
            else
                holder.remainingTimeText.setText("");
            Boolean userAllowedToWatch=false;
            // The account is reread only while no credentials are known, and subscriptions are
            // reread on every bind.
            if (!hasCredentials)
                loadUserAccount();
            try {
                loadSubscriptions();
            }
            catch (Exception e)
            {

            }
        }
        catch (NullPointerException ex){

        }
        holder.channelImage.setOnClickListener(new View.OnClickListener()  {
            @Override

            public void onClick(View v) {

            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The schedule list must be non-null, since size() is called on it directly.
        return schedules.size();
    }
}
