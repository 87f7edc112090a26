package com.orange.ic.orangetv.datamodel.channel;

/**
 * A terminal tag of a channel.
 */
public class Terminals {
    private String id;

    public String getId() {
        return id;
    }
}
