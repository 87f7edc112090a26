/*
 * Describes one content item read by Gson: id, title, description, image, supported devices as a
 * single string, and a free-form config kept as a raw JsonElement. Because config is not bound to
 * a class, any JSON shape under the "config" key is accepted and can be read back as a tree or as
 * text.
 */
package com.orange.ic.orangetv.datamodel;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentDetails implements Serializable  {

    @SerializedName("contentId")
    private String contentId;
    @SerializedName("contentTitle")
    private String contentTitle;
    @SerializedName("contentDescription")
    private String contentDescription;
    @SerializedName("contentImage")
    private String contentImage;
    @SerializedName("supportedDevices")
    private String supportedDevices;
    /**
     * A JsonElement may be an object, array, primitive or JSON null, so callers reading fields
     * from it must check which kind they hold.
     */
    @SerializedName("config")
    private JsonElement config;


    /**
     * Returns the config's JSON text through JsonElement.toString, for example {"a":1}, or an
     * empty string when config is null, so this method never returns null.
     */
    public String getConfigAsString() {
        return  config != null ? config.toString() : "";
    }

    public JsonElement getConfig() {
        return config;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentImage() {
        return contentImage;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getSupportedDevices() {
        return supportedDevices;
    }

    public void setConfig(final JsonElement config) {
        this.config = config;
    }

    public void setContentDescription(final String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public void setContentId(final String contentId) {
        this.contentId = contentId;
    }

    public void setContentImage(final String contentImage) {
        this.contentImage = contentImage;
    }

    public void setContentTitle(final String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setSupportedDevices(final String supportedDevices) {
        this.supportedDevices = supportedDevices;
    }

    /**
     * Wraps each string field in single quotes and prints config as JSON text, so a null title
     * shows as 'null' and an absent config as null.
     */
    @Override
    public String toString() {
        return "ContentDetails{" +
                "contentId='" + contentId + '\'' +
                ", contentTitle='" + contentTitle + '\'' +
                ", contentDescription='" + contentDescription + '\'' +
                ", contentImage='" + contentImage + '\'' +
                ", supportedDevices='" + supportedDevices + '\'' +
                ", config=" + config +
                '}';
    }

    private static final long serialVersionUID = 3074637151558585068L;
}
