package com.orange.ic.orangetv.datamodel.front_list_vod;

/**
 * A price option of a VOD; price in FCFA.
 */
public class PricingOptions implements java.io.Serializable {
    private String id;
    private int price;

    public String getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }
}
