package com.orange.ic.orangetv.datamodel.sva.retour_sva_catalog;

/**
 * The price of a catalogue offer.
 */
public class ProductOfferingPrice {
    private Price price;

    public Price getPrice() {
        return price;
    }
}
