package com.orange.ic.orangetv.datamodel.front_list_vod;

/**
 * Actors and directors of a content as display text.
 */
public class CastSearch implements java.io.Serializable {
    private String actor;
    private String director;

    public String getActor() {
        return actor;
    }

    public String getDirector() {
        return director;
    }
}
