/*
 * Base type exposing only a Gson-mapped id, which has no setter.
 */
package com.orange.ic.orangetv.datamodel.nativemenu;

import com.google.gson.annotations.SerializedName;

public class Item {

@SerializedName("id")
    private String id;




    public String getId ()
    {
        return id;
    }



}
