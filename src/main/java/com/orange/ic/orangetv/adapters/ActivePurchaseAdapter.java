/*
 * Binds a list of rented VOD items to cards showing a cover, a name, the hours left before the
 * rental ends, and an arc for how much of the rental's last two days has passed. The constructor
 * reads the stored user account from encrypted preferences, and each bind reads one WishVod by
 * position. Tapping a card opens VoPlayerVodActivity with the item's content serialized to JSON
 * and, when present, its bookmark position.
 */
package com.orange.ic.orangetv.adapters;

import android.content.Context;
import android.content.Intent;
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
import com.orange.ic.orangetv.VoPlayerVodActivity;
import com.orange.ic.orangetv.datamodel.front_list_vod.WishVod;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;
import com.triggertrap.seekarc.SeekArc;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;

public class ActivePurchaseAdapter extends RecyclerView.Adapter<ActivePurchaseAdapter.ActivePurchaseViewHolder> {


    private List<WishVod> wishVods;
    Context context;

    private SweetAlertDialog progressDialog;

    private EncryptedPreferences prefs;
    private UserLogin CURRENT_USER;

    OkHttpClient client = new OkHttpClient();


    public ActivePurchaseAdapter(List<WishVod> clients, Context context) {
        this.wishVods = clients;
        this.context = context;


        progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("");
        progressDialog.setCancelable(false);

        //user info
        AppConfig app_config = new AppConfig();

        // The account JSON is read from EncryptedPreferences under the "PREFS" name with the key
        // supplied by AppConfig, then mapped onto UserLogin by Gson.
        prefs = new EncryptedPreferences(context, "PREFS", app_config.decodeAwesomeKey(), true);

        String _LOCAL_USER_ACCOUNT = prefs.get("PREFS_USER_ACCOUNT");

        CURRENT_USER = new Gson().fromJson(_LOCAL_USER_ACCOUNT, UserLogin.class);


    }

    @Override
    public void onBindViewHolder(ActivePurchaseAdapter.ActivePurchaseViewHolder vh, int position) {

        WishVod clientInfo = wishVods.get(position);


        // Any null in the content, images or cover chain falls to the catch, which loads a null
        // model so a recycled view does not keep the previous item's cover.
        try {
            Glide.with(context).load(clientInfo.getContent().getImages().getAPP_COVER5()).into(vh.coverView);
        } catch (Exception ex) {
            Glide.with(context).load((String) null).into(vh.coverView);
        }


        try {


            vh.nameView.setText(clientInfo.getName());
            // A zero or negative end date means no known expiry, so the hours text is blanked and
            // the arc is drawn full.
            if (clientInfo.getEndLocationDate() > 0) {
                Long endDate = clientInfo.getEndLocationDate();
                Long dateNow = System.currentTimeMillis();


                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(endDate));

                // The arc's window starts two days before the end date, so its progress measures
                // only those final 48 hours.
                calendar.add(Calendar.DATE, -2);

                Long dateStart = calendar.getTimeInMillis();


                // diff in millisecond ; convert to hour
                Long endAvailability = Long.valueOf(endDate - dateNow);

                // Long division truncates before rounding: 19,800,000 ms (5 h 30 min) left gives
                // 5, shown as "5h".
                int hrs_remain = Math.round(endAvailability / 3600000);


                // 0 + hrs_remain is integer addition, so the text is just the number followed by
                // h.
                vh.remainHourView.setText(0 + hrs_remain + "h");


                Long totalDate = Long.valueOf(dateNow - dateStart); // diff in millisecond

                Long totalDateVod = Long.valueOf(Long.valueOf(endDate) - dateStart); // diff in millisecond


                Long percent = Long.valueOf(totalDate * 100);

                // Elapsed time times 100, divided by the window: 12 hours into the 48-hour window
                // gives 43,200,000 × 100 / 172,800,000 = 25.
                int percentCalc = Math.round(percent / totalDateVod);

                vh.progressArc.setProgress(percentCalc);

            } else {

                vh.remainHourView.setText("");
                vh.progressArc.setProgress(100);


            }

        } catch (NullPointerException ex) {
            // Both catches show "?" and a full arc, so an item with bad data still renders.
            ex.printStackTrace();
            vh.remainHourView.setText("?");
            vh.progressArc.setProgress(100);
        } catch (Exception ex) {
            ex.printStackTrace();
            vh.remainHourView.setText("?");
            vh.progressArc.setProgress(100);

        }


    }

    @Override
    public int getItemCount() {
        return wishVods.size();
    }

    /**
     * Called when RecyclerView needs a new RecyclerView.ViewHolder of the given type to represent
     * an item.
     * <p>
     * This new RecyclerView.ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new RecyclerView.ViewHolder will be used to display items of the adapter.
     */
    @Override
    public ActivePurchaseAdapter.ActivePurchaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.front_horizontal_list_active_purchase, parent, false);
        ActivePurchaseViewHolder vh = new ActivePurchaseViewHolder(view);

        return vh;
    }

    /**
     * Class to hold references to the {@link View}'s for each element in the list in the RecyclerView.
     */
    public class ActivePurchaseViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        SeekArc progressArc;
        TextView remainHourView, nameView;

        public ActivePurchaseViewHolder(View itemView) {
            super(itemView);


            coverView = (ImageView) itemView.findViewById(R.id.ivApfVodImage);
            progressArc = (SeekArc) itemView.findViewById(R.id.ivApfSaVodLoue);
            remainHourView = (TextView) itemView.findViewById(R.id.ivApfVodRemainHour);
            nameView = (TextView) itemView.findViewById(R.id.ivApfVodName);

            // The base arc is light green and the filled progress part is gray.
            progressArc.setArcColor(context.getResources().getColor(R.color.green_light));
            progressArc.setProgressColor(context.getResources().getColor(R.color.gray));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, VoPlayerVodActivity.class);


                    i.putExtra("urlVideo", "");
                    // The position is read at click time, so the item matches the card's current
                    // place in the list.
                    WishVod vod = wishVods.get(getAdapterPosition());


                    i.putExtra("isFromFront", true);
                    i.putExtra("selectedVod", new Gson().toJson(vod.getContent()));
                    // A timestamp is added only for a bookmark with a positive position; otherwise
                    // the player receives none.
                    if (vod.getBookmark() != null && vod.getBookmark().getPosition() > 0)
                        i.putExtra("timeStamp", vod.getBookmark().getPosition());
                    i.putExtra("isBandeAnnonce", false);
                    context.startActivity(i);
                }
            });


        }
    }


}
