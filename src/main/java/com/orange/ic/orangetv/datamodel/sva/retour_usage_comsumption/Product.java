package com.orange.ic.orangetv.datamodel.sva.retour_usage_comsumption;

/**
 * The product a bucket belongs to.
 */
public class Product {
    private String id;

    public String getId() {
        return id;
    }
}
