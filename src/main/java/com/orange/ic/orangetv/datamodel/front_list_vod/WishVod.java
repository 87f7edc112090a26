package com.orange.ic.orangetv.datamodel.front_list_vod;

import com.orange.ic.orangetv.datamodel.Bookmark;

/**
 * A VOD of the wish list or of the active purchases, with its bookmark and the end of its rental.
 */
public class WishVod {
    private String name;
    private Contents content;
    private Bookmark bookmark;
    private Long endLocationDate;

    public String getName() {
        return name;
    }

    public Contents getContent() {
        return content;
    }

    public Bookmark getBookmark() {
        return bookmark;
    }

    public void setBookmark(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    public Long getEndLocationDate() {
        return endLocationDate;
    }

    public void setEndLocationDate(Long endLocationDate) {
        this.endLocationDate = endLocationDate;
    }
}
