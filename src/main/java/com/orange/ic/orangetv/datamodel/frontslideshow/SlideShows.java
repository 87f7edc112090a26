/*
 * getContents returns the stored list itself, not a copy, and the field has no initialiser, so it
 * may be null.
 */
package com.orange.ic.orangetv.datamodel.frontslideshow;

import java.util.List;
import com.orange.ic.orangetv.datamodel.front_list_vod.Contents;

/**
 * A slideshow with its contents.
 */
public class SlideShows {
    private List<Contents> contents;

    public List<Contents> getContents() {
        return contents;
    }
}
