/*
 * Renders VOD catalogue sections as rows, each with a title, a horizontal strip drawn by
 * VodContentAdapter and a "Voir plus" button. The title and the button open
 * VodSectionDetailActivity the same way. Each assigns the screen's static title, sectionUrl and
 * contentsJson fields, then starts it with an intent that has no extras, so the assignments must
 * come first. The strip's adapter is rebuilt on every bind over a fresh copy of the section's
 * contents, which keeps recycled rows from mixing items from different sections.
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

import com.google.gson.Gson;
import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.VodSectionDetailActivity;
import com.orange.ic.orangetv.datamodel.front_list_vod.Contents;
import com.orange.ic.orangetv.datamodel.front_list_vod.FrontListVod;

import java.util.ArrayList;
import java.util.List;

public class VodCategoryAdapter extends RecyclerView.Adapter<VodCategoryAdapter.VodCategoryViewHolder> {

    private List<FrontListVod> sections;
    private Context context;

    public VodCategoryAdapter(Context context, List<FrontListVod> sections) {
        this.sections = sections;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(VodCategoryViewHolder holder, final int position) {

        String name = sections.get(position).getTitle();

        List<Contents> singleSectionItems = new ArrayList<Contents>();

        holder.title.setText(name);

        holder.contentList.setNestedScrollingEnabled(false);

        // Copies in array order; an empty contents array leaves the strip empty.
        for (int i = 0; i < this.sections.get(position).getContents().length; i++) {
            singleSectionItems.add(this.sections.get(position).getContents()[i]);
        }

        VodContentAdapter itemListDataAdapter = new VodContentAdapter(context, singleSectionItems);

        // Declares that changes to the items do not resize the strip itself, which lets
        // RecyclerView skip a full layout pass for such changes.
        holder.contentList.setHasFixedSize(true);


        holder.contentList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        holder.contentList.setAdapter(itemListDataAdapter);

        // Tapping the title does exactly what the "Voir plus" button does, so there are two ways
        // into the section screen.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VodSectionDetailActivity.title = sections.get(position).getTitle();
                VodSectionDetailActivity.sectionUrl = sections.get(position).getUri();
                // Gson serialises the whole contents array; a section with 12 items leaves a
                // 12-element JSON array in the static string.
                VodSectionDetailActivity.contentsJson = new Gson().toJson(sections.get(position).getContents());
                Intent intent = new Intent(context, VodSectionDetailActivity.class);
                context.startActivity(intent);
            }
        });

        // Set in code on every bind, overriding the button text from the layout.
        holder.moreButton.setText("Voir plus");

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VodSectionDetailActivity.title = sections.get(position).getTitle();
                VodSectionDetailActivity.sectionUrl = sections.get(position).getUri();
                VodSectionDetailActivity.contentsJson = new Gson().toJson(sections.get(position).getContents());
                Intent intent = new Intent(context, VodSectionDetailActivity.class);
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return (null != sections ? sections.size() : 0);
    }

    @Override
    public VodCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.front_horizontal_list_vod, null);
        VodCategoryViewHolder viewHolder = new VodCategoryViewHolder(itemView);
        return viewHolder;
    }

    public class VodCategoryViewHolder extends RecyclerView.ViewHolder {

        protected TextView title;

        protected RecyclerView contentList;
        protected Button moreButton;

        public VodCategoryViewHolder(View view) {
            super(view);

            this.title = (TextView) view.findViewById(R.id.tvFrontVodHorizontalCategoryName);
            this.contentList = (RecyclerView) view.findViewById(R.id.rvFrontVodCategoryList);
            this.moreButton = (Button) view.findViewById(R.id.tvFrontVodHorizontalCategoryBtnMore);
        }
    }

}
