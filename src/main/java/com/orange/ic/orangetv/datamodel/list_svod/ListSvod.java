/*
 * Top-level bean for a list: identifiers, title, description, type, uri and ordering text, plus
 * the contentTypes array, an array of ContentSvod items and nested FamilyLink, Images and
 * PresentationData objects. Nothing links the fields to each other; for example, contents and
 * contentTypes are set separately, and their lengths or values are never compared. Getters return
 * the same references the setters stored, so callers share the arrays.
 */
package com.orange.ic.orangetv.datamodel.list_svod;

public class ListSvod
{
    private String[] contentTypes;

    private String id;

    /**
     * Each entry is a ContentSvod; the array may be null or contain nulls, since setContents
     * stores whatever it is given.
     */
    private ContentSvod[] contents;

    private String title;

    private String description;

    private FamilyLink familyLink;

    /**
     * Same-package Images type with its tveCPLogo field, not the frontslideshow Images that
     * ContentSvod imports.
     */
    private Images images;

    private PresentationData presentationData;

    private String type;

    private String uri;

    private String externalOrder;

    public String[] getContentTypes ()
    {
        return contentTypes;
    }

    public ContentSvod[] getContents ()
    {
        return contents;
    }

    public String getDescription ()
    {
        return description;
    }

    public String getExternalOrder ()
    {
        return externalOrder;
    }

    public FamilyLink getFamilyLink ()
    {
        return familyLink;
    }

    public String getId ()
    {
        return id;
    }

    public Images getImages ()
    {
        return images;
    }

    public PresentationData getPresentationData ()
    {
        return presentationData;
    }

    public String getTitle ()
    {
        return title;
    }

    public String getType ()
    {
        return type;
    }

    public String getUri ()
    {
        return uri;
    }

    public void setContentTypes (String[] contentTypes)
    {
        this.contentTypes = contentTypes;
    }

    public void setContents (ContentSvod[] contents)
    {
        this.contents = contents;
    }

    public void setDescription (String description)
    {
        this.description = description;
    }

    public void setExternalOrder (String externalOrder)
    {
        this.externalOrder = externalOrder;
    }

    public void setFamilyLink (FamilyLink familyLink)
    {
        this.familyLink = familyLink;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public void setImages (Images images)
    {
        this.images = images;
    }

    public void setPresentationData (PresentationData presentationData)
    {
        this.presentationData = presentationData;
    }

    public void setTitle (String title)
    {
        this.title = title;
    }

    public void setType (String type)
    {
        this.type = type;
    }

    public void setUri (String uri)
    {
        this.uri = uri;
    }

    @Override
    public String toString()
    {
		// Starts with id and title instead of declaration order; the contents and contentTypes
		// arrays print as type and hash, not their items.
		return "ClassPojo [id = " + id + ", title = " + title + ", contents = "
				+ contents + ", description = " + description + ", familyLink = "
				+ familyLink + ", images = " + images + ", presentationData = "
				+ presentationData + ", contentTypes = " + contentTypes
				+ ", type = " + type + ", uri = " + uri + ", externalOrder = "
				+ externalOrder + "]";
    }
}
