/*
 * Gathers the current user record: ids for the user, the household and external systems, display
 * fields such as title and image, a DeviceInfo, and help-desk links in two forms. HelpDeskLinks
 * holds them as plain strings, while ExtendedHelpDeskLinks holds Pin, Settings and Addpackage
 * objects. The class only stores values: no field is validated, derived from another or kept
 * consistent with its neighbours, and each starts null until set.
 */
package com.orange.ic.orangetv.datamodel.usercurrent;

public class UserCurrent {

    /**
     * householdExternalId and householdId are separate fields, and setting one never updates the
     * other, so callers must set both when both are needed.
     */
    private String householdExternalId;

    private String householdId;

    private String image;

    private DeviceInfo deviceInfo;

    private String type;

    private String externalId;

    private String uri;

    private String externalOrder;

    /**
     * Held as a String rather than a boolean, so any yes/no check must compare text, and null or
     * unexpected values are not rejected here.
     */
    private String collectPersonalizedData;

    private String id;

    private String title;

    /**
     * userId is independent of id and externalId, and no setter copies or checks one against
     * another.
     */
    private String userId;

    /**
     * Both link holders may be set at once, and nothing here prefers one or fills one from the
     * other.
     */
    private ExtendedHelpDeskLinks extendedHelpDeskLinks;

    private HelpDeskLinks helpDeskLinks;

    public String getCollectPersonalizedData() {
        return collectPersonalizedData;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public ExtendedHelpDeskLinks getExtendedHelpDeskLinks() {
        return extendedHelpDeskLinks;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getExternalOrder() {
        return externalOrder;
    }

    public HelpDeskLinks getHelpDeskLinks() {
        return helpDeskLinks;
    }

    public String getHouseholdExternalId() {
        return householdExternalId;
    }

    public String getHouseholdId() {
        return householdId;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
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

    public String getUserId() {
        return userId;
    }

    public void setCollectPersonalizedData(String collectPersonalizedData) {
        this.collectPersonalizedData = collectPersonalizedData;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setExtendedHelpDeskLinks(ExtendedHelpDeskLinks extendedHelpDeskLinks) {
        this.extendedHelpDeskLinks = extendedHelpDeskLinks;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setExternalOrder(String externalOrder) {
        this.externalOrder = externalOrder;
    }

    public void setHelpDeskLinks(HelpDeskLinks helpDeskLinks) {
        this.helpDeskLinks = helpDeskLinks;
    }

    public void setHouseholdExternalId(String householdExternalId) {
        this.householdExternalId = householdExternalId;
    }

    public void setHouseholdId(String householdId) {
        this.householdId = householdId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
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

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Prints every field, nesting DeviceInfo, ExtendedHelpDeskLinks and HelpDeskLinks through
        // their own toString, so the output can grow long.
        return "ClassPojo [householdExternalId = " + householdExternalId + ", householdId = " + householdId + ", image = " + image + ", deviceInfo = " + deviceInfo + ", type = " + type + ", externalId = " + externalId + ", uri = " + uri + ", externalOrder = " + externalOrder + ", id = " + id + ", collectPersonalizedData = " + collectPersonalizedData + ", title = " + title + ", extendedHelpDeskLinks = " + extendedHelpDeskLinks + ", userId = " + userId + ", helpDeskLinks = " + helpDeskLinks + "]";
    }
}
