/*
 * Shows a list of casting users in a RecyclerView, one casting_user_row per entry whose only bound
 * view is a name label. The list passed to the constructor is kept by reference and read on each
 * bind and count call.
 */
package com.orange.ic.orangetv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.datamodel.vod.CastingUser;

import java.util.List;

public class CastingUserListAdapter extends RecyclerView.Adapter<CastingUserListAdapter.CastingUserViewHolder> {

    private List<CastingUser> users;

    /**
     * The Context argument is accepted but not stored; inflation uses the parent's context
     * instead.
     */
    public CastingUserListAdapter(List<CastingUser> users, Context context)
    {
        this.users = users;


    }


    @Override
    public CastingUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.casting_user_row, parent, false);

        CastingUserViewHolder viewHolder = new CastingUserViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CastingUserViewHolder holder, int position) {
        try{
            // A null user entry or missing name view throws here and the catch swallows it,
            // leaving the recycled row's previous text in place.
            holder.nameText.setText(users.get(position).getName());
        }
        catch (NullPointerException ex){

        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since size() is called on it directly.
        return users.size();
    }

    public class CastingUserViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        public CastingUserViewHolder(View itemView) {
            super(itemView);
            nameText=(TextView)itemView.findViewById(R.id.imgUserAvatarName);
        }
    }
}
