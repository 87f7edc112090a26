package com.orange.ic.orangetv.datamodel.front_list_vod;

/**
 * A genre tag.
 */
public class Genres {
    private String title;

    public String getTitle() {
        return title;
    }
}
