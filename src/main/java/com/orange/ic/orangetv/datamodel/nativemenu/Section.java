/*
 * Groups menu buttons under an alignment string, both filled by Gson; items stays null if the key
 * is absent, so callers must check before iterating.
 */
package com.orange.ic.orangetv.datamodel.nativemenu;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Section {

    @SerializedName("align")
    private String align;


    @SerializedName("items")
    private ArrayList<MenuButton> items;




    public String getAlign ()
    {
        return align;
    }




    public ArrayList<MenuButton> getItems ()
    {
        return items;
    }




}
