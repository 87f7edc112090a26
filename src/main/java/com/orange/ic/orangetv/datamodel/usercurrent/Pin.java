/*
 * Stores one link as url, isUrl and localizationKey strings, matching Addpackage and Settings
 * field for field. isUrl is text, so a value such as "true" is not converted to a boolean here.
 */
package com.orange.ic.orangetv.datamodel.usercurrent;

public class Pin {

    private String isUrl;

    private String url;

    private String localizationKey;

    public String getIsUrl() {
        return isUrl;
    }

    public String getLocalizationKey() {
        return localizationKey;
    }

    public String getUrl() {
        return url;
    }

    public void setIsUrl(String isUrl) {
        this.isUrl = isUrl;
    }

    public void setLocalizationKey(String localizationKey) {
        this.localizationKey = localizationKey;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ClassPojo [url = " + url + ", isUrl = " + isUrl + ", localizationKey = " + localizationKey + "]";
    }
}
