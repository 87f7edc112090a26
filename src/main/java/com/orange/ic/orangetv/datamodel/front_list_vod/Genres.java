/*
 * Serializable genre holder that exposes only its title and has no setter.
 */
package com.orange.ic.orangetv.datamodel.front_list_vod;

/**
 * A genre tag.
 */
public class Genres implements java.io.Serializable {
    private String title;

    public String getTitle() {
        return title;
    }
}
