/*
 * Shows channels as rows with a logo and a title, and reports row taps to the given item click
 * listener by adapter position. Logo and title are bound in separate try blocks, so a channel
 * without images still shows its title.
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
import com.orange.ic.orangetv.datamodel.channel.Channel;

import java.util.List;

public class ChannelAdapter3 extends RecyclerView.Adapter<ChannelAdapter3.ChannelViewHolder> {

    /**
     * Read by index with no null check, so a null list fails as soon as getItemCount is called.
     */
    private List<Channel> channels;
    Context context;
    private ItemClickListener listener;

    public ChannelAdapter3(List<Channel> channels, Context context, ItemClickListener listener) {
        this.channels = channels;
        this.context = context;
        this.listener = listener;
    }
    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.remote_tv_channel_item, parent, false);
        ChannelViewHolder holder = new ChannelViewHolder(v, listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        //Set channel logo
        try{
            //Channel logo
            Glide.with(context).load(channels.get(position).getImages().getLOGO()).into(holder.logoImage);
        }catch(Exception e){
            e.printStackTrace();
        }

        //Set channel name
        try {
            holder.nameText.setText(channels.get(position).getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        return channels.size();
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView logoImage;
        TextView nameText;

        private ItemClickListener listener;

        /**
         * The holder keeps its own listener and sets itself as the row's click handler once, at
         * creation, so binds never replace it.
         */
        public ChannelViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);

            logoImage = (ImageView) itemView.findViewById(R.id.ivChannelLogo);
            nameText = (TextView) itemView.findViewById(R.id.tvChannelName);
            this.listener = listener;
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Passes -1 when the holder no longer has an adapter position.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
