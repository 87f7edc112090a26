/*
 * Shows a fixed array of strings as a list in which one row can be marked selected, drawn bold in
 * orange while the rest stay normal and white.
 */
package com.orange.ic.orangetv.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.orange.ic.orangetv.R;

import java.util.ArrayList;

public class SelectableListAdapter extends ArrayAdapter<String> {


    private static int selectedColor = Color.rgb(30, 116, 207);
    /**
     * -1 marks no row as selected.
     */
    private int selectedPosition = -1;
    /**
     * Copy of the constructor's array that getView reads by position.
     */
    private ArrayList<String> items = new ArrayList<>();


    public SelectableListAdapter(Context context, int textViewResourceId,
                                 String[] objects) {
        super(context, textViewResourceId, objects);

        for (int i = 0; i < objects.length; ++i) {
            items.add(objects[i]);

        }
    }

    /**
     * Only stores the index; the rows show it when the list next redraws them.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused; a new one is inflated only when none is given.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.list_basic_item, null);
        }
        String o = items.get(position);
        if (o != null) {
            TextView tv = (TextView) view.findViewById(R.id.text1);

            tv.setText((String) o);


            // Both branches set selection, typeface and colour, since a recycled view may carry
            // the other state.
            if (position == selectedPosition) {
                tv.setSelected(true);
                tv.setTypeface(null, Typeface.BOLD);
                tv.setTextColor(getContext().getResources().getColor(R.color.orange));
            } else {
                tv.setSelected(false);
                tv.setTypeface(null, Typeface.NORMAL);
                tv.setTextColor(getContext().getResources().getColor(R.color.white));
            }


        }
        return view;
    }


}
