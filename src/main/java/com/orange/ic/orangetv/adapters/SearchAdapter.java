/*
 * Adapts a list of search results into RecyclerView rows, each showing the result's title and a
 * description line chosen by its type string. Rows of type "program" look up the schedule with the
 * same id to add its channel title, while the other known types get a fixed label. A tap on a row
 * goes from the holder to the shared ItemClickListener together with the row's current adapter
 * position.
 */
package com.orange.ic.orangetv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.channel_epg.Schedules;
import com.orange.ic.orangetv.datamodel.front_list_vod.Contents;
import com.orange.ic.orangetv.datamodel.search.SearchItem;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {

    /**
     * Drives both the row count and the binding; a null list gives zero rows.
     */
    private List<SearchItem> searchItems;
    /**
     * Only read for "program" rows, where it is scanned in order for an id match.
     */
    private List<Schedules> schedules;
    private ItemClickListener listener;

    public SearchAdapter(Context context, List<SearchItem> searchItems,
                         List<Schedules> schedules, List<Contents> vodsContenus,
                         ItemClickListener listener) {
        this.searchItems = searchItems;
        this.schedules = schedules;
        this.listener = listener;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_search_single_element, parent, false);
        return new SearchViewHolder(itemView, this.listener);
    }

    @Override
    public int getItemCount() {
        return searchItems != null ? searchItems.size() : 0;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        SearchItem searchItem = searchItems.get(position);
        holder.titleView.setText(searchItem.getTitle());
        // Cleared first because holders are recycled: an unknown type, or a program with no
        // matching schedule, would otherwise keep the previous row's text.
        holder.descriptionView.setText("");
        // Type checks ignore case, so "VOD" and "vod" both give "Film".
        if (searchItem.getType().equalsIgnoreCase("program")) {
            // Programs show the title of the channel that airs the matching schedule
            for (int i = 0; i < schedules.size(); i++) {
                // The first matching schedule wins; the break stops a later schedule with the same
                // id from overwriting it.
                if (searchItem.getId().equalsIgnoreCase(schedules.get(i).getId())) {
                    holder.descriptionView.setText("Programme - " + schedules.get(i).getChannelInfo().getTitle());
                    break;
                }
            }
        } else if (searchItem.getType().equalsIgnoreCase("vod")) {
            holder.descriptionView.setText("Film");
        } else if (searchItem.getType().equalsIgnoreCase("vod_serie")) {
            holder.descriptionView.setText("Série VOD");
        }else if (searchItem.getType().equalsIgnoreCase("dvod")) {
            holder.descriptionView.setText("Pass vidéo");
        }else if (searchItem.getType().equalsIgnoreCase("svod_serie")) {
            holder.descriptionView.setText("Série pass vidéo");
        }
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        TextView descriptionView;
        private ItemClickListener listener;

        public SearchViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.prgrammeTitle);
            descriptionView = (TextView) itemView.findViewById(R.id.programmeDescription);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position can be RecyclerView.NO_POSITION (-1) if the row was removed before the
            // tap was handled.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
