package com.orange.ic.orangetv.datamodel.front_list_vod;

/**
 * The series a content belongs to; the last segment of url is the series id.
 */
public class Series implements java.io.Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
