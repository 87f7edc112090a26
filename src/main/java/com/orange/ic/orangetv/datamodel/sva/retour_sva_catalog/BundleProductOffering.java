package com.orange.ic.orangetv.datamodel.sva.retour_sva_catalog;

/**
 * A bundled product offering of a catalogue offer.
 */
public class BundleProductOffering {
    private String id;

    public String getId() {
        return id;
    }
}
