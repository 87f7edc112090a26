/*
 * Feeds an ExpandableListView with offers as groups and their sub-offers as children, showing each
 * item's short description. A group's children are found by looking up the group's offer object in
 * the HashMap, so that object must be a key there, matched by its equals and hashCode. Views are
 * reused through convertView, and ids are plain positions.
 */
package com.orange.ic.orangetv.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.datamodel.sva.ResultatGetOffreItem;
import com.orange.ic.orangetv.datamodel.sva.ResultatGetSousOffreItem;

import java.util.HashMap;
import java.util.List;

public class OfferExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<ResultatGetOffreItem> groups;
    private HashMap<ResultatGetOffreItem, List<ResultatGetSousOffreItem>> childrenByGroup;

    public OfferExpandableListAdapter(Context context, List<ResultatGetOffreItem> groups,
            HashMap<ResultatGetOffreItem, List<ResultatGetSousOffreItem>> childrenByGroup) {
        super();
        this.context = context;
        this.groups = groups;
        this.childrenByGroup = childrenByGroup;
    }

    public Object getChild(int groupPosition, int childPosition) {
        // A group missing from the map yields null here and then a NullPointerException;
        // childPosition must be within that group's list.
        return this.childrenByGroup.get(this.groups.get(groupPosition)).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {

        final String childText = ((ResultatGetSousOffreItem) getChild(groupPosition, childPosition)).getDescription_courte();

        // Inflates only when no recycled view is supplied; otherwise just the text of the reused
        // view is replaced.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the root layout params of group_pass_list_item are not
            // applied.
            convertView = inflater.inflate(R.layout.group_pass_list_item, null);
        }

        TextView txtChild_ = (TextView) convertView.findViewById(R.id.lblListItem);
        txtChild_.setText(childText);
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        // Uses the same map lookup as getChild; the list asks for this many children of the group.
        return this.childrenByGroup.get(this.groups.get(groupPosition)).size();
    }

    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    public int getGroupCount() {
        return this.groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // toString() makes a null short description throw here.
        String headerTitle = ((ResultatGetOffreItem)getGroup(groupPosition)).getDescription_courte().toString();


        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.group_pass, null);

        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);

        // Bold is set on every call, so recycled header views get it too.
        lblListHeader.setTypeface(null, Typeface.BOLD);

        lblListHeader.setText(headerTitle);
        return convertView;
    }

    public boolean hasStableIds() {
        // False because the ids are positions, which shift whenever the lists change.
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
