package com.orange.ic.orangetv.datamodel.front_list_vod;

/**
 * A VOD of the purchase history with the price paid.
 */
public class HistoryVodContent {
    private String price;
    private Contents content;

    public String getPrice() {
        return price;
    }

    public Contents getContent() {
        return content;
    }
}
