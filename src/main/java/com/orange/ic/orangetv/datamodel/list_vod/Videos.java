/*
 * Holds one video entry's attributes as plain fields with a getter and setter each and no
 * validation, so every value, including the counts and durations, is stored and returned as a
 * String or null. The only nested object is an ExternalData instance, taken from the list_svod
 * package rather than from list_vod.
 */
package com.orange.ic.orangetv.datamodel.list_vod;

import com.orange.ic.orangetv.datamodel.list_svod.ExternalData;

public class Videos {
    private ExternalData externalData;

    private String externalOrder;

    private String id;

    /**
     * Kept as a String; count or compare tries only after parsing it, and handle null when it was
     * never set.
     */
    private String maxPreviewTries;

    private String preview;

    /**
     * Stored as text; a caller needing a number of seconds must parse it and deal with null or
     * non-numeric values itself.
     */
    private String previewDurationInSeconds;

    private String previewPeriodInMinutes;

    private String type;

    private String uri;

    public ExternalData getExternalData() {
        return externalData;
    }

    public void setExternalData(ExternalData externalData) {
        this.externalData = externalData;
    }

    public String getExternalOrder() {
        return externalOrder;
    }

    public void setExternalOrder(String externalOrder) {
        this.externalOrder = externalOrder;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMaxPreviewTries() {
        return maxPreviewTries;
    }

    public void setMaxPreviewTries(String maxPreviewTries) {
        this.maxPreviewTries = maxPreviewTries;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getPreviewDurationInSeconds() {
        return previewDurationInSeconds;
    }

    public void setPreviewDurationInSeconds(String previewDurationInSeconds) {
        this.previewDurationInSeconds = previewDurationInSeconds;
    }

    public String getPreviewPeriodInMinutes() {
        return previewPeriodInMinutes;
    }

    public void setPreviewPeriodInMinutes(String previewPeriodInMinutes) {
        this.previewPeriodInMinutes = previewPeriodInMinutes;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString()
    {
        // String concatenation prints null for unset fields and calls externalData's own toString
        // when it is set, so that part of the output depends on ExternalData.
        return "ClassPojo [id = "+id+", previewPeriodInMinutes = "+previewPeriodInMinutes+", preview = "+preview+", externalData = "+externalData+", maxPreviewTries = "+maxPreviewTries+", type = "+type+", uri = "+uri+", previewDurationInSeconds = "+previewDurationInSeconds+", externalOrder = "+externalOrder+"]";
    }
}
