/*
 * Groups eight string values that a Tags entry carries as its presentationData: two lookup ids, a
 * tag family id, a subscription price and four colour strings. Every value is stored and returned
 * as given, with no parsing or checks, so a price or colour in any format passes through
 * unchanged.
 */
package com.orange.ic.orangetv.datamodel.svod;

public class PresentationData {

    private String slideshowTagId;

    private String galleryLookupId;

    /**
     * The four colour fields are free text, and this class never checks their format, so an empty
     * or invalid value surfaces only where it is used.
     */
    private String tveCPUnfocTxtColour;

    /**
     * Kept as a String: no currency, number format or range is enforced, and any arithmetic needs
     * the caller to parse it first.
     */
    private String subscriptionPrice;

    private String tagFamilyId;

    private String tveCPTxtColour;

    private String tveCPBtnTxtColour;

    private String tveCPBtnColour;

    public String getGalleryLookupId() {
        return galleryLookupId;
    }

    public String getSlideshowTagId() {
        return slideshowTagId;
    }

    public String getSubscriptionPrice() {
        return subscriptionPrice;
    }

    public String getTagFamilyId() {
        return tagFamilyId;
    }

    public String getTveCPBtnColour() {
        return tveCPBtnColour;
    }

    public String getTveCPBtnTxtColour() {
        return tveCPBtnTxtColour;
    }

    public String getTveCPTxtColour() {
        return tveCPTxtColour;
    }

    public String getTveCPUnfocTxtColour() {
        return tveCPUnfocTxtColour;
    }

    public void setGalleryLookupId(String galleryLookupId) {
        this.galleryLookupId = galleryLookupId;
    }

    public void setSlideshowTagId(String slideshowTagId) {
        this.slideshowTagId = slideshowTagId;
    }

    public void setSubscriptionPrice(String subscriptionPrice) {
        this.subscriptionPrice = subscriptionPrice;
    }

    public void setTagFamilyId(String tagFamilyId) {
        this.tagFamilyId = tagFamilyId;
    }

    public void setTveCPBtnColour(String tveCPBtnColour) {
        this.tveCPBtnColour = tveCPBtnColour;
    }

    public void setTveCPBtnTxtColour(String tveCPBtnTxtColour) {
        this.tveCPBtnTxtColour = tveCPBtnTxtColour;
    }

    public void setTveCPTxtColour(String tveCPTxtColour) {
        this.tveCPTxtColour = tveCPTxtColour;
    }

    public void setTveCPUnfocTxtColour(String tveCPUnfocTxtColour) {
        this.tveCPUnfocTxtColour = tveCPUnfocTxtColour;
    }

    @Override
    public String toString() {
        // Lists fields in declaration order rather than getter order, with null shown as the text
        // null.
        return "ClassPojo [slideshowTagId = " + slideshowTagId + ", galleryLookupId = " + galleryLookupId + ", tveCPUnfocTxtColour = " + tveCPUnfocTxtColour + ", subscriptionPrice = " + subscriptionPrice + ", tagFamilyId = " + tagFamilyId + ", tveCPTxtColour = " + tveCPTxtColour + ", tveCPBtnTxtColour = " + tveCPBtnTxtColour + ", tveCPBtnColour = " + tveCPBtnColour + "]";
    }
}
