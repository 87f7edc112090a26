/*
 * Renders a vertical list of VOD sections. Each row shows a section title, a horizontal strip of
 * that section's items and a "more" button. onCreateViewHolder inflates the row layout, and the
 * holder looks up its three views once. onBindViewHolder copies the section's contents array into
 * a list and hands it to a new FrontVodContentAdapter, which draws single items and handles taps
 * on them. The "more" button opens VodPageActivity with no extras, so it leads to the same screen
 * whichever section it sits in.
 */
package com.orange.ic.orangetv.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.VodPageActivity;
import com.orange.ic.orangetv.datamodel.front_list_vod.Contents;
import com.orange.ic.orangetv.datamodel.front_list_vod.FrontListVod;

import java.util.ArrayList;
import java.util.List;

public class FrontVodCategoryAdapter extends RecyclerView.Adapter<FrontVodCategoryAdapter.FrontVodCategoryViewHolder> {

    /**
     * Read on every bind; a null list gives a count of zero rows.
     */
    private List<FrontListVod> sections;
    private Context context;

    public FrontVodCategoryAdapter(Context context, List<FrontListVod> sections) {
        this.sections = sections;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(FrontVodCategoryViewHolder holder, int position) {

        String name = sections.get(position).getTitle();

        // A fresh list per bind, so a recycled row never keeps the items of the section it showed
        // before.
        List<Contents> singleSectionItems = new ArrayList<Contents>();

        holder.title.setText(name);

        holder.contentList.setNestedScrollingEnabled(false);

        // Copies element by element in array order; an empty contents array yields an empty strip.
        for (int i = 0; i < this.sections.get(position).getContents().length; i++) {
            singleSectionItems.add(this.sections.get(position).getContents()[i]);
        }

        // Each bind builds a new inner adapter and layout manager, replacing whatever the recycled
        // row's strip held.
        FrontVodContentAdapter itemListDataAdapter = new FrontVodContentAdapter(context, singleSectionItems);

        holder.contentList.setHasFixedSize(true);


        holder.contentList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        holder.contentList.setAdapter(itemListDataAdapter);

        // The listener is replaced on each bind and starts the activity from the adapter's context
        // rather than the row's view.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VodPageActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null != sections ? sections.size() : 0);
    }

    @Override
    public FrontVodCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.front_horizontal_list_vod, null);
        FrontVodCategoryViewHolder viewHolder = new FrontVodCategoryViewHolder(itemView);
        return viewHolder;
    }

    public class FrontVodCategoryViewHolder extends RecyclerView.ViewHolder {

        protected TextView title;

        protected RecyclerView contentList;
        protected Button moreButton;

        public FrontVodCategoryViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.tvFrontVodHorizontalCategoryName);
            this.contentList = (RecyclerView) view.findViewById(R.id.rvFrontVodCategoryList);
            this.moreButton = (Button) view.findViewById(R.id.tvFrontVodHorizontalCategoryBtnMore);
        }
    }

}
