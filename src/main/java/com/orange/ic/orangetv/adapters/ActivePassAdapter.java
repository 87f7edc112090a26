/*
 * Binds each pass bucket to a card that shows how long the pass has left, its end date and time,
 * and an arc for the share of its validity already used. The start and end come from the first
 * balance of each bucket. They are parsed as date-time strings and compared with the current
 * clock. The card's button hands control back to the hosting activity, which is chosen by the
 * context's class name, so taps only do something when the context is one of those two screens.
 */
package com.orange.ic.orangetv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.ic.orangetv.MainPageTVActivity;
import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.SvodMainActivity;
import com.orange.ic.orangetv.datamodel.sva.retour_usage_comsumption.Bucket;
import com.triggertrap.seekarc.SeekArc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ActivePassAdapter extends RecyclerView.Adapter<ActivePassAdapter.ActivePassViewHolder> {

    /**
     * Rows are read by index straight from this held reference, so changes made to the caller's
     * list show only after a notify call.
     */
    private List<Bucket> buckets;
    /**
     * Used for colours and resources, and on a tap it is cast to the host activity, so it has to
     * be that activity itself.
     */
    Context context;

    public ActivePassAdapter(List<Bucket> buckets, Context context) {
        this.buckets = buckets;
        this.context = context;
    }

    @Override
    public ActivePassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_pass_item, parent, false);
        ActivePassViewHolder holder = new ActivePassViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ActivePassViewHolder holder, int position) {
        try {
            Long now = System.currentTimeMillis();
            // The pattern has no zone, so the strings are parsed in the device's default time
            // zone, while now is plain epoch milliseconds.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            //Get user's pass TIMESTAMP
            Date startTimeTmp = dateFormat.parse(buckets.get(position).getBucketBalance()[0].getValidFor().getStartDateTime());
            // Only the first balance entry is read. A missing or empty array, or an unparsable
            // string, throws, and the catch leaves the row with whatever it showed before.
            Date endTimeTmp = dateFormat.parse(buckets.get(position).getBucketBalance()[0].getValidFor().getEndDateTime());
            Long startTimeInTimeStamp = startTimeTmp.getTime();
            Long endTimeInTimeStamp = endTimeTmp.getTime();

            //Set Progress Bar, Progress Text and remain Text
            Long diff = endTimeInTimeStamp - now;
            String remainTimeTmp[];
            // Reading the remaining milliseconds as a UTC date turns the gap into calendar fields.
            // For example, 40 days lands on the 10th of February 1970, so MONTH is 1 and DATE
            // minus one is 9.
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

            //Progress Arc Settings
            holder.progressArc.setArcColor(context.getResources().getColor(R.color.green_light));
            holder.progressArc.setProgressColor(context.getResources().getColor(R.color.orange));

            // Once the end has passed, the row shows "0j" and the expiry message. The arc is shown
            // full and the pass name is set.
            if (now > endTimeInTimeStamp) {
                String endTime = "0j";
                holder.progressText.setText(endTime);
                holder.remainText.setText("Votre pass expire aujourd'hui");
                holder.progressArc.setProgress(100);
                holder.nameText.setText(buckets.get(position).getName());
            } else {
                //Remaining time split into months and days
                c.setTime(new Date(diff));
                // Months win: any whole month left shows only the month count, so 40 days shows
                // 1m, while 5.5 days falls on day 6 and shows 5j.
                int m = c.get(Calendar.MONTH);
                int d = c.get(Calendar.DATE) - 1;

                if (m > 0) {
                    String remainTime = "" + m + "m";
                    holder.progressText.setText(remainTime);
                } else if (m == 0 && d >= 0) { //Days remaining
                    String remainTime = "" + d + "j";
                    holder.progressText.setText(remainTime);
                }
                //Pass Remain Text
                SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy'T'HH:mm");
                // A literal T is placed between the date part and the time part so the split below
                // yields exactly those two halves for the message.
                String formated_date = formater.format(new Date(endTimeInTimeStamp));

                remainTimeTmp = formated_date.split("T");
                holder.remainText.setText("Votre pass est valide jusqu\u2019au " +remainTimeTmp[0] + " à " + remainTimeTmp[1]);

                //Calculate time spent since the start of the pass
                Long timeSpent = now - startTimeInTimeStamp;
                //Calculate the total duration of pass
                Long totalDuration = endTimeInTimeStamp - startTimeInTimeStamp;
                // Elapsed share of the whole validity in whole percent, so a 10-day pass started 3
                // days ago gives 300 / 10 = 30. The long division truncates before rounding. A
                // zero duration throws, and the catch swallows it after the texts are already set.
                int percentValue = Math.round((timeSpent * 100) / totalDuration);

                //Set timeline progress
                holder.progressArc.setProgress(percentValue);

                //Set pass name
                holder.nameText.setText(buckets.get(position).getName());
            }

            // A fresh listener is set on every bind, replacing the one left by the holder's
            // previous row.
            holder.openPassButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host is recognised by simple class name, ignoring case; any other
                    // context makes the tap do nothing.
                    if (context.getClass().getSimpleName().equalsIgnoreCase("MainPageTVActivity")) {
                        ((MainPageTVActivity) context).onBuyPassRequested();
                    }else if (context.getClass().getSimpleName().equalsIgnoreCase("SvodMainActivity")){
                        ((SvodMainActivity)context).onPurchaseRequested();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return buckets.size();
    }

    /**
     * Looks up the card's views once per inflated layout, so binding only has to set values.
     */
    public class ActivePassViewHolder extends RecyclerView.ViewHolder {

        Button openPassButton;
        TextView progressText;
        TextView remainText;
        TextView nameText;
        SeekArc progressArc;

        public ActivePassViewHolder(View itemView) {
            super(itemView);

            openPassButton = (Button) itemView.findViewById(R.id.btGoToAchatPassOk);
            progressText = (TextView) itemView.findViewById(R.id.saMpTvUserPassProgress);
            remainText = (TextView) itemView.findViewById(R.id.saMpTvRemainText);
            progressArc = (SeekArc) itemView.findViewById(R.id.saMpTvUserPass);
            nameText = (TextView) itemView.findViewById(R.id.tvPassTvName);
        }
    }
}
