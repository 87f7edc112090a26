/*
 * Renders SVOD sections as rows, each with a title, a horizontal strip of items and a "Voir plus"
 * button, reusing the VOD row layout and its view ids. Each bind builds a SvodContentAdapter over
 * a copy of the section's contents. The button passes state to SvodSectionDetailActivity through
 * its static fields rather than through intent extras: the title, the contents as JSON and the
 * section URI, plus the offer and univers when the host is SvodMainActivity. Those fields must be
 * assigned before startActivity, because the intent itself carries nothing.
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
import com.orange.ic.orangetv.SvodMainActivity;
import com.orange.ic.orangetv.SvodSectionDetailActivity;
import com.orange.ic.orangetv.datamodel.list_svod.ContentSvod;
import com.orange.ic.orangetv.datamodel.list_svod.ListSvod;

import java.util.ArrayList;
import java.util.List;

public class SvodCategoryAdapter extends RecyclerView.Adapter<SvodCategoryAdapter.SvodCategoryViewHolder> {

    private List<ListSvod> sections;
    private Context context;

    public SvodCategoryAdapter(Context context, List<ListSvod> sections) {
        this.sections = sections;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(SvodCategoryViewHolder holder, final int position) {

        String name = sections.get(position).getTitle();

        // A new list per bind keeps a recycled row from showing the previous section's items.
        List<ContentSvod> singleSectionItems = new ArrayList<ContentSvod>();

        holder.title.setText(name);

        holder.contentList.setNestedScrollingEnabled(false);

        // Copies in array order; an empty array gives an empty strip.
        for (int i = 0; i < this.sections.get(position).getContents().length; i++) {
            singleSectionItems.add(this.sections.get(position).getContents()[i]);
        }

        SvodContentAdapter itemListDataAdapter = new SvodContentAdapter(context, singleSectionItems);

        holder.contentList.setHasFixedSize(true);


        holder.contentList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        holder.contentList.setAdapter(itemListDataAdapter);

        // The label is set in code on every bind, overriding the button text from the layout.
        holder.moreButton.setText("Voir plus");

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is recognised by its simple class name, case-insensitively, before the
                // cast. From any other host, the offer and univers fields keep whatever values
                // they already held.
                if (context.getClass().getSimpleName().equalsIgnoreCase("SvodMainActivity")) {
                    SvodSectionDetailActivity.selectedOffer = ((SvodMainActivity) context).getSelectedOffer();
                    SvodSectionDetailActivity.selectedUnivers = ((SvodMainActivity) context).getSelectedUnivers();
                }
                SvodSectionDetailActivity.sectionTitle = sections.get(position).getTitle();
                // The array itself is serialised rather than the copied list, so the section
                // screen gets the same items in the same order.
                SvodSectionDetailActivity.contentsJson = new Gson().toJson(sections.get(position).getContents());
                SvodSectionDetailActivity.sectionUri = sections.get(position).getUri();
                Intent intent = new Intent(context, SvodSectionDetailActivity.class);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return (null != sections ? sections.size() : 0);
    }

    @Override
    public SvodCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.front_horizontal_list_vod, null);
        SvodCategoryViewHolder viewHolder = new SvodCategoryViewHolder(itemView);
        return viewHolder;
    }

    public class SvodCategoryViewHolder extends RecyclerView.ViewHolder {

        protected TextView title;

        protected RecyclerView contentList;
        protected Button moreButton;

        public SvodCategoryViewHolder(View view) {
            super(view);

            this.title = (TextView) view.findViewById(R.id.tvFrontVodHorizontalCategoryName);
            this.contentList = (RecyclerView) view.findViewById(R.id.rvFrontVodCategoryList);
            this.moreButton = (Button) view.findViewById(R.id.tvFrontVodHorizontalCategoryBtnMore);
        }
    }

}
