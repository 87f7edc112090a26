/*
 * Read-only season holder that exposes its id and title and has no setters.
 */
package com.orange.ic.orangetv.datamodel.vod_series.serie;

/**
 * A season of a series.
 */
public class Seasons {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
