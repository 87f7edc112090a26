package com.orange.ic.orangetv.datamodel.front_list_vod;

/**
 * An actor of a cast.
 */
public class Actor {
    private String name;

    public String getName() {
        return name;
    }
}
