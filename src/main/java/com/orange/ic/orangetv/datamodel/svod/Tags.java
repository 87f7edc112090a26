/*
 * Describes one tag record: identity and text fields, two string arrays for contents and content
 * types, and nested Images and PresentationData objects. It holds no logic. Getters return exactly
 * what the setters stored, including the array references, and unset fields read as null.
 */
package com.orange.ic.orangetv.datamodel.svod;

public class Tags {

    private String familyLink;

    private String type;

    /**
     * Stored by reference, so changing an element through the getter's result also changes this
     * Tags. No duplicate or empty-entry checks are done.
     */
    private String[] contents;

    private String uri;

    /**
     * Held as text even if numeric. Compared as strings, "10" comes before "9", so numeric
     * ordering needs parsing first.
     */
    private String externalOrder;

    private String id;

    private PresentationData presentationData;

    private String[] contentTypes;

    private String description;

    private Images images;

    private String title;

    public String[] getContentTypes() {
        return contentTypes;
    }

    public String[] getContents() {
        return contents;
    }

    public String getDescription() {
        return description;
    }

    public String getExternalOrder() {
        return externalOrder;
    }

    public String getFamilyLink() {
        return familyLink;
    }

    public String getId() {
        return id;
    }

    public Images getImages() {
        return images;
    }

    public PresentationData getPresentationData() {
        return presentationData;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public void setContentTypes(String[] contentTypes) {
        this.contentTypes = contentTypes;
    }

    public void setContents(String[] contents) {
        this.contents = contents;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExternalOrder(String externalOrder) {
        this.externalOrder = externalOrder;
    }

    public void setFamilyLink(String familyLink) {
        this.familyLink = familyLink;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(Images images) {
        this.images = images;
    }

    public void setPresentationData(PresentationData presentationData) {
        this.presentationData = presentationData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        // Both arrays print as Java's default array text rather than their elements; nested Images
        // and PresentationData print through their own toString.
        return "ClassPojo [id = " + id + ", title = " + title + ", contents = " + contents + ", description = " + description + ", familyLink = " + familyLink + ", images = " + images + ", presentationData = " + presentationData + ", contentTypes = " + contentTypes + ", type = " + type + ", uri = " + uri + ", externalOrder = " + externalOrder + "]";
    }
}
