package com.orange.ic.orangetv.datamodel.vod_series.serie;

/**
 * A price option of a series; price is text.
 */
public class PricingOptions {
    private String id;
    private String price;

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }
}
