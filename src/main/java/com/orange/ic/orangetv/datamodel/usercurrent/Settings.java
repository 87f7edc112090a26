/*
 * Same three-string shape as Pin and Addpackage: a url, an isUrl flag held as text, and a
 * localizationKey. toString prints url first, then isUrl, then localizationKey, with unset fields
 * shown as null.
 */
package com.orange.ic.orangetv.datamodel.usercurrent;

public class Settings {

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
