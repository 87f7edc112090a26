/*
 * Read-only VOD section. getContents returns the stored array itself, so a caller's changes to it
 * show for every reader.
 */
package com.orange.ic.orangetv.datamodel.front_list_vod;

/**
 * A titled VOD section with its contents.
 */
public class FrontListVod {
    private String title;
    private String uri;
    private Contents[] contents;

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public Contents[] getContents() {
        return contents;
    }
}
