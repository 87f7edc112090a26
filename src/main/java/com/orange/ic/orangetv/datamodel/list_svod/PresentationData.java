/*
 * Bean of eight text fields for presentation settings: lookup and tag ids, a subscription price
 * and several colour values. Every field is a String with no parsing, so the price and colours
 * stay in whatever text form they were set, and each is null until its setter is called. Getters
 * and setters are independent and may be called in any order.
 */
package com.orange.ic.orangetv.datamodel.list_svod;

public class PresentationData
{
    private String slideshowTagId;

    private String galleryLookupId;

    private String tveCPUnfocTxtColour;

    /**
     * Price is kept as text; converting it to a number is left to callers, which must expect null
     * or non-numeric values.
     */
    private String subscriptionPrice;

    private String tagFamilyId;

    /**
     * The four colour fields are unrelated strings; nothing keeps button and text colours
     * consistent or checks their format.
     */
    private String tveCPTxtColour;

    private String tveCPBtnTxtColour;

    private String tveCPBtnColour;

  

    public String getGalleryLookupId ()
    {
        return galleryLookupId;
    }

    public String getSlideshowTagId ()
    {
        return slideshowTagId;
    }

    public String getSubscriptionPrice ()
    {
        return subscriptionPrice;
    }

    public String getTagFamilyId ()
    {
        return tagFamilyId;
    }

    public String getTveCPBtnColour ()
    {
        return tveCPBtnColour;
    }

    public String getTveCPBtnTxtColour ()
    {
        return tveCPBtnTxtColour;
    }

    public String getTveCPTxtColour ()
    {
        return tveCPTxtColour;
    }

    public String getTveCPUnfocTxtColour ()
    {
        return tveCPUnfocTxtColour;
    }

    public void setGalleryLookupId (String galleryLookupId)
    {
        this.galleryLookupId = galleryLookupId;
    }

    public void setSlideshowTagId (String slideshowTagId)
    {
        this.slideshowTagId = slideshowTagId;
    }

    public void setSubscriptionPrice (String subscriptionPrice)
    {
        this.subscriptionPrice = subscriptionPrice;
    }

    public void setTagFamilyId (String tagFamilyId)
    {
        this.tagFamilyId = tagFamilyId;
    }

    public void setTveCPBtnColour (String tveCPBtnColour)
    {
        this.tveCPBtnColour = tveCPBtnColour;
    }

    public void setTveCPBtnTxtColour (String tveCPBtnTxtColour)
    {
        this.tveCPBtnTxtColour = tveCPBtnTxtColour;
    }

    public void setTveCPTxtColour (String tveCPTxtColour)
    {
        this.tveCPTxtColour = tveCPTxtColour;
    }

    public void setTveCPUnfocTxtColour (String tveCPUnfocTxtColour)
    {
        this.tveCPUnfocTxtColour = tveCPUnfocTxtColour;
    }

	@Override
	public String toString() {
		// Prints fields in declaration order, with null shown literally.
		return "ClassPojo [slideshowTagId = " + slideshowTagId
				+ ", galleryLookupId = " + galleryLookupId
				+ ", tveCPUnfocTxtColour = " + tveCPUnfocTxtColour
				+ ", subscriptionPrice = " + subscriptionPrice
				+ ", tagFamilyId = " + tagFamilyId + ", tveCPTxtColour = "
				+ tveCPTxtColour + ", tveCPBtnTxtColour = " + tveCPBtnTxtColour
				+ ", tveCPBtnColour = " + tveCPBtnColour + "]";
	}

}
