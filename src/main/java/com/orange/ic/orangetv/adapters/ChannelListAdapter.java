/*
 * Binds channels to rows showing the channel logo, its title, the name of the program on air and a
 * bar for how far that program has run. Each field is filled in its own try block, so a missing
 * value leaves only that view unchanged. Row clicks are passed, with the adapter position, to the
 * ItemClickListener given at construction.
 */
package com.orange.ic.orangetv.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.channel.Channel;

import java.util.List;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder> {

    private List<Channel> channels;
    private Context context;
    private ItemClickListener clickListener;

    public ChannelListAdapter(Context context, List<Channel> channels, ItemClickListener clickListener) {
        this.channels = channels;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(ChannelListAdapter.ChannelViewHolder vh, int position) {

        Channel ch = channels.get(position);


        try {

            // This first load targets the same view as rq below, and Glide replaces it with the
            // later request for that view.
            Glide.with(context)
                    .load(ch.getImages().getLOGO())
                    .into(vh.logoView);

            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.no_image_found);
            options.error(R.drawable.no_image_found);


            RequestBuilder<Drawable> rq = null;


            // A null logo URL loads the bundled no_image_found drawable directly; otherwise the
            // URL is loaded with that drawable as placeholder and error image.
            if (ch.getImages().getLOGO() == null)
                rq = Glide.with(context).load(context.getResources().getDrawable(R.drawable.no_image_found));
            else
                rq = Glide.with(context).applyDefaultRequestOptions(options).load(ch.getImages().getLOGO());


            rq.into(vh.logoView);


        } catch (Exception ex) {
            // Reached when, for example, images is null: the pending request is cleared before the
            // fallback is set, so a late load cannot overwrite it.
            Glide.with(context).clear(vh.logoView);
            vh.logoView.setImageResource(R.drawable.no_image_found);
        }

        try {
            vh.nameView.setText(ch.getTitle());
        } catch (Exception ex) {

        }

        try {
            vh.programView.setText(ch.getCurrentProgramName());
        } catch (Exception ex) {

        }

        try {
            // intValue() drops any fraction of the percentage; a null value throws, and the bar
            // keeps whatever progress the recycled row showed before.
            vh.progressBar.setProgress(ch.getCurrentProgramPlanPercentage().intValue());
        } catch (Exception ex) {

        }


    }

    @Override
    public int getItemCount() {
        // A null list is reported as empty.
        return (null != channels ? channels.size() : 0);
    }

    /**
     * Called when RecyclerView needs a new {@link ChannelViewHolder}.
     */
    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_univers_channel, parent, false);

        ChannelViewHolder vh = new ChannelViewHolder(view, clickListener);
        return vh;
    }

    /**
     * Class to hold references to the {@link android.view.View}'s for each element in the list in the RecyclerView.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView logoView;
        TextView nameView, programView;
        ProgressBar progressBar;
        private ItemClickListener clickListener;


        public ChannelViewHolder(View itemView, ItemClickListener clickListener) {
            super(itemView);

            //listenner
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);

            //ui
            logoView = (ImageView) itemView.findViewById(R.id.ivSucChannelLogo);
            nameView = (TextView) itemView.findViewById(R.id.tvSucChannelName);
            programView = (TextView) itemView.findViewById(R.id.tvSucProgramName);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pbSucProgramProgress);

        }


        @Override
        public void onClick(View view) {
            // Delegates to the listener given at construction with the holder's current adapter
            // position.
            clickListener.onItemClick(view, getAdapterPosition());
        }


    }
}
