/*
 * Holds one thumbnail value for a VOD through a plain getter and setter, with no validation.
 */
package com.orange.ic.orangetv.datamodel;

/**
 * Images of a VodContentModel.
 */
public class VodImagesModel {
    private String thumbnail;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
