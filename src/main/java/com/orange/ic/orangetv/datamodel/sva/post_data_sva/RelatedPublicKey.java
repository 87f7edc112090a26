package com.orange.ic.orangetv.datamodel.sva.post_data_sva;

/**
 * The public key (MSISDN) of a product order.
 */
public class RelatedPublicKey {
    private String id;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
