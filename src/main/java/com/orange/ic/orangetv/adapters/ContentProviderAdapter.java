/*
 * Lists content-provider tags as cells with a title, a logo and a detail button. Pressing the
 * button opens SvodMainActivity with the tag as JSON. When the hosting SvodFirstActivity has
 * categories loaded, it also first stores the matching SVOD category in the static
 * SvodMainActivity.selectedUnivers. That match is found by a recursive search of the category
 * tree.
 */
package com.orange.ic.orangetv.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.SvodFirstActivity;
import com.orange.ic.orangetv.SvodMainActivity;
import com.orange.ic.orangetv.data.UniversCategorie;
import com.orange.ic.orangetv.datamodel.svod.Tags;

import java.util.List;

public class ContentProviderAdapter extends RecyclerView.Adapter<ContentProviderAdapter.ContentProviderViewHolder> {

    private List<Tags> tags;
    private Context context;


    public ContentProviderAdapter(Context context, List<Tags> tags) {
        this.tags = tags;
        this.context = context;
    }

    @Override
    public ContentProviderAdapter.ContentProviderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.svod_content_provider_list_cell, parent, false);
        ContentProviderViewHolder rcv = new ContentProviderViewHolder(view);
        return rcv;
    }

    public class ContentProviderViewHolder extends RecyclerView.ViewHolder {
        ImageView logoView;
        TextView nameView;
        Button detailButton;


        public ContentProviderViewHolder(View itemView) {
            super(itemView);


            logoView = (ImageView) itemView.findViewById(R.id.svodContentProviderImage);
            nameView = (TextView) itemView.findViewById(R.id.svodContentProviderName);
            detailButton = (Button) itemView.findViewById(R.id.svodContentProviderBtDetail);

        }
    }


    @Override
    public void onBindViewHolder(final ContentProviderAdapter.ContentProviderViewHolder vh, final int position) {

        final Tags report = tags.get(position);

        vh.nameView.setText(report.getTitle());

        // The listener captures the bind-time position and looks the tag up again in the list when
        // clicked.
        vh.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //open univers activities
                openSvod(tags.get(position));
            }
        });


        Glide.with(context).load(report.getImages().getTveCPLogo()).into(vh.logoView);


    }

    @Override
    public int getItemCount() {
        return (null != tags ? tags.size() : 0);
    }



    /**
     * The adapter's context must be a SvodFirstActivity; any other context makes the cast below
     * throw.
     */
    private void openSvod(Tags univers) {
        Intent i = new Intent(context, SvodMainActivity.class);
        i.putExtra("selectedSvod", new Gson().toJson(univers));



        if(((SvodFirstActivity)context).getCategories().size()>0)
        {
            //recherche univers


            try
            {
                // If the search throws, the static field keeps its previous value; a null result
                // is serialized by Gson as the text null.
                SvodMainActivity.selectedUnivers=new Gson().toJson(findCategorie(((SvodFirstActivity) context).getCategories(),univers));
            }catch (Exception ex)
            {

            }
        }
        // Every launch from this adapter passes isLive as true.
        i.putExtra("isLive",true);
        context.startActivity(i);
    }



    /**
     * Depth-first search over SVOD categories only: a category with children is searched through
     * them and the first hit is returned, while a leaf matches when its svodTagId equals the tag's
     * family id, ignoring case. Returns null when nothing matches.
     */
    private UniversCategorie findCategorie(List<UniversCategorie>categories,Tags tag)
    {


        for(UniversCategorie c:categories)
        {

            if(c.getType().equalsIgnoreCase("SVOD"))
            {
                // An exception on one category, such as a null id, is swallowed and the loop moves
                // on to the next.
                try
                {


                    if(c.getHavechild())
                    {
                        UniversCategorie found = findCategorie(c.getChilds(), tag);
                        if (found != null)
                            return found;
                    }
                    else
                    {

                        if(c.getSvodTagId().equalsIgnoreCase(tag.getPresentationData().getTagFamilyId()))
                            return c;

                    }

                }catch (Exception ex)
                {

                }
            }

        }

        return null;

    }

}
