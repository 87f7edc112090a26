/*
 * Holds metadata for a video link: its id, URI, type, extension, external id and external link,
 * owner domain, and created and updated times as long values. Accessors store and return values
 * unchanged, and toString lists every field under the label AuthResponseModel.
 */
package com.orange.ic.orangetv.datamodel;

import java.io.Serializable;

public class AuthVideoLinkModel implements Serializable {
    /**
     * Same numeric value as in AuthResultModel; serialization matches this constant per class, so
     * the shared number links the two classes in no way.
     */
    private static final long serialVersionUID = 7308535697693635827L;


    /**
     * createdTime and updatedTime are primitive longs, so an absent value reads as 0 rather than
     * null, and callers cannot tell "unset" from a real zero.
     */
    private long createdTime;

    private String extension;

    private String externalId;
    private String externalLink;
    private String id;
    private String ownerDomain;
    private String type;
    private long updatedTime;
    private String uri;

    /**
     * Static accessor for the serialization constant; it carries no per-instance data.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    public long getCreatedTime() {
        return this.createdTime;
    }

    public String getExtension() {
        return this.extension;
    }

    public String getExternalId() {
        return this.externalId;
    }

    public String getExternalLink() {
        return this.externalLink;
    }

    public String getId() {
        return this.id;
    }

    public String getOwnerDomain() {
        return this.ownerDomain;
    }

    public String getType() {
        return this.type;
    }

    public long getUpdatedTime() {
        return this.updatedTime;
    }

    public String getUri() {
        return this.uri;
    }

    public void setCreatedTime(final long createdTime) {
        this.createdTime = createdTime;
    }

    public void setExtension(final String extension) {
        this.extension = extension;
    }

    public void setExternalId(final String externalId) {
        this.externalId = externalId;
    }

    public void setExternalLink(final String externalLink) {
        this.externalLink = externalLink;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setOwnerDomain(final String ownerDomain) {
        this.ownerDomain = ownerDomain;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setUpdatedTime(final long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setUri(final String uri) {
        this.uri = uri;
    }

    /**
     * Writes out every field, including externalLink and uri, so the full link appears in any log
     * that prints this object.
     */
    @Override
    public String toString() {
        return "AuthResponseModel [type=" + this.type + ", externalLink=" + this.externalLink + ", extension=" + this.extension + ", id=" + this.id + ", uri="
                + this.uri + ", ownerDomain=" + this.ownerDomain + ", updatedTime=" + this.updatedTime + ", createdTime=" + this.createdTime + ", externalId="
                + this.externalId + "]";
    }

}
