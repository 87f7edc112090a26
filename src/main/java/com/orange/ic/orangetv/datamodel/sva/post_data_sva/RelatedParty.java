package com.orange.ic.orangetv.datamodel.sva.post_data_sva;

/**
 * A party of a product order, or of a user's product.
 */
public class RelatedParty {
    private String id;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
