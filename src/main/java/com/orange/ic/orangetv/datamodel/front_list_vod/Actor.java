package com.orange.ic.orangetv.datamodel.front_list_vod;

/**
 * An actor of a cast.
 */
public class Actor implements java.io.Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
