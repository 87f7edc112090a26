package com.orange.ic.orangetv.datamodel.sva.post_data_sva;

/**
 * The sales channel of a product order.
 */
public class ChannelSva {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
