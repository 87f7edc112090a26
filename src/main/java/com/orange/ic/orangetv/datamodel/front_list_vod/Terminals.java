/*
 * Serializable terminal tag that exposes only its id and has no setter.
 */
package com.orange.ic.orangetv.datamodel.front_list_vod;

/**
 * A terminal tag.
 */
public class Terminals implements java.io.Serializable {
    private String id;

    public String getId() {
        return id;
    }
}
