/*
 * Lists catalog packages, each row showing the package name, the description of its first offer
 * and a logo loaded with Glide. A tap on a row goes through the holder to the shared item click
 * listener with the row's adapter position, and the caller maps that position back into the list
 * it passed in. A null list counts as empty.
 */
package com.orange.ic.orangetv.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.sva.retour_sva_catalog.CatalogOffer;
import com.orange.ic.orangetv.datamodel.sva.retour_sva_catalog.CatalogOfferList;

import java.util.List;

public class CatalogPackageAdapter extends RecyclerView.Adapter<CatalogPackageAdapter.PackageViewHolder> {

    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<CatalogOfferList> packages;
    private Context context;
    private ItemClickListener listener;

    public CatalogPackageAdapter(Context context, List<CatalogOfferList> packages, ItemClickListener listener) {
        this.packages = packages;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params but not attached, because RecyclerView attaches
        // the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_single_package_tv, parent, false);

        PackageViewHolder packageViewHolder = new PackageViewHolder(view, listener);

        return packageViewHolder;
    }

    @Override
    public void onBindViewHolder(PackageViewHolder holder, int position) {
        CatalogOfferList item = packages.get(position);
        holder.nameText.setText(item.getName());

        try {
            // The description comes from the first offer only. An empty offer list or a failed
            // cast clears the text in the recycled view.
            holder.descriptionText.setText(((CatalogOffer) item.getCatalogOfferList().get(0)).getDescription());
        } catch (Exception e) {
            holder.descriptionText.setText("");
        }

        try {
            // Placeholder and error both show the no-image drawable, while a remote logo loads and
            // after it fails.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.no_image_found);
            requestOptions.error(R.drawable.no_image_found);;
            RequestBuilder<Drawable> thumbnail;
            // With no link, the no-image drawable is loaded directly, so a recycled row does not
            // keep the previous package's logo.
            if(item.getImageLink() == null){
                thumbnail = Glide
                        .with(context)
                        .load(context.getResources().getDrawable(R.drawable.no_image_found));
            }else{
                thumbnail = Glide
                        .with(context)
                        .applyDefaultRequestOptions(requestOptions)
                        .load(item.getImageLink());
            }
            // Any exception while building or starting the load is swallowed silently.
            thumbnail.into(holder.logoImage);
        } catch (Exception e) {
        }

    }

    @Override
    public int getItemCount() {
        return packages != null ? packages.size() : 0;
    }

    /**
     * Registers itself as the whole row's click handler, so the listener gets the tapped view and
     * the holder's current adapter position.
     */
    public class PackageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ItemClickListener listener;
        TextView nameText;
        TextView descriptionText;
        ImageView logoImage;

        public PackageViewHolder(View view, ItemClickListener listener) {
            super(view);

            this.listener = listener;
            view.setOnClickListener(this);

            nameText = (TextView) view.findViewById(R.id.tvPackageName);
            descriptionText = (TextView) view.findViewById(R.id.tvPackageDescription);
            logoImage = (ImageView) view.findViewById(R.id.ivCatalogLogo);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 while the row has no position, for example during
            // removal, and the listener receives that value as is.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
