/*
 * Mutable holder for a group with an id, a name and an image link. addCatalog appends offers to
 * its list in call order and keeps duplicates.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_sva_catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of catalogue offers shown together (a universe with its logo).
 */
public class CatalogOfferList {
    private String id;
    private String name;
    private String imageLink;
    /**
     * Starts as an empty list, so addCatalog needs no setup on a new object.
     */
    private List<CatalogOffer> catalogOfferList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect this group.
     */
    public List<CatalogOffer> getCatalogOfferList() {
        return catalogOfferList;
    }

    public void addCatalog(CatalogOffer offer) {
        catalogOfferList.add(offer);
    }
}
