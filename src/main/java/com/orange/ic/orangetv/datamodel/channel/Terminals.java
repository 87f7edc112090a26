package com.orange.ic.orangetv.datamodel.channel;

/**
 * A terminal tag of a channel.
 */
public class Terminals implements java.io.Serializable {
    private String id;

    public String getId() {
        return id;
    }
}
