package com.orange.ic.orangetv.datamodel.sva.post_data_sva;

/**
 * A product offering: its id in an order, its category in a user's products.
 */
public class ProductOffering {
    private String id;
    private String category;

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }
}
