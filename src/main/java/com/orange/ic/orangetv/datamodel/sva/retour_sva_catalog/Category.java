package com.orange.ic.orangetv.datamodel.sva.retour_sva_catalog;

/**
 * The category of a catalogue offer.
 */
public class Category {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
