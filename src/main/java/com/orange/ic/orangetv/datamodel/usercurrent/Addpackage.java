/*
 * Holds one link entry: a url, a localizationKey and an isUrl flag. The flag is kept as a String
 * rather than a boolean, so callers must compare its text themselves. Pin and Settings have the
 * same three fields.
 */
package com.orange.ic.orangetv.datamodel.usercurrent;

public class Addpackage {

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
