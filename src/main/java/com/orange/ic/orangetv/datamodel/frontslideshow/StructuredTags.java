/*
 * Groups eight typed tag arrays into one serializable bean, with a getter and setter for each
 * array: allowedNetwork, contentType, genres, home, parentalRating, slideshow, terminals and
 * vodCategories. Setters store the caller's array reference, so this holder and the caller share
 * the same elements, and a change on either side shows through both.
 */
package com.orange.ic.orangetv.datamodel.frontslideshow;

import com.orange.ic.orangetv.datamodel.front_list_vod.AllowedNetwork;
import com.orange.ic.orangetv.datamodel.front_list_vod.ContentType;
import com.orange.ic.orangetv.datamodel.front_list_vod.Genres;
import com.orange.ic.orangetv.datamodel.front_list_vod.Home;
import com.orange.ic.orangetv.datamodel.front_list_vod.ParentalRating;
import com.orange.ic.orangetv.datamodel.front_list_vod.Slideshow;
import com.orange.ic.orangetv.datamodel.front_list_vod.Terminals;
import com.orange.ic.orangetv.datamodel.front_list_vod.VodCategories;

public class StructuredTags implements java.io.Serializable {

    /**
     * Any of these arrays is null until it is set. Callers should treat null and zero length alike
     * before indexing, since reading element 0 of an empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    private AllowedNetwork[] allowedNetwork;

    private ContentType[] contentType;

    private Genres[] genres;

    private Home[] home;

    private ParentalRating[] parentalRating;

    /**
     * This element type comes from another package and is distinct from the SlideShows type used
     * by ArraySlideShow, so the two cannot be swapped.
     */
    private Slideshow[] slideshow;

    private Terminals[] terminals;

    private VodCategories[] vodCategories;

    public AllowedNetwork[] getAllowedNetwork() {
        return allowedNetwork;
    }

    public ContentType[] getContentType() {
        return contentType;
    }

    public Genres[] getGenres() {
        return genres;
    }

    public Home[] getHome() {
        return home;
    }

    public ParentalRating[] getParentalRating() {
        return parentalRating;
    }

    public Slideshow[] getSlideshow() {
        return slideshow;
    }

    public Terminals[] getTerminals() {
        return terminals;
    }

    public VodCategories[] getVodCategories() {
        return vodCategories;
    }

    public void setAllowedNetwork(AllowedNetwork[] allowedNetwork) {
        this.allowedNetwork = allowedNetwork;
    }

    public void setContentType(ContentType[] contentType) {
        this.contentType = contentType;
    }

    public void setGenres(Genres[] genres) {
        this.genres = genres;
    }

    public void setHome(Home[] home) {
        this.home = home;
    }

    public void setParentalRating(ParentalRating[] parentalRating) {
        this.parentalRating = parentalRating;
    }

    public void setSlideshow(Slideshow[] slideshow) {
        this.slideshow = slideshow;
    }

    public void setTerminals(Terminals[] terminals) {
        this.terminals = terminals;
    }

    public void setVodCategories(VodCategories[] vodCategories) {
        this.vodCategories = vodCategories;
    }

    @Override
    public String toString()
    {
        // Field order in the output differs from declaration order, and each nested array is
        // appended through string concatenation.
        return "ClassPojo [home = "+home+", vodCategories = "+vodCategories+", terminals = "+terminals+", slideshow = "+slideshow+", genres = "+genres+", parentalRating = "+parentalRating+", contentType = "+contentType+", allowedNetwork = "+allowedNetwork+"]";
    }
}
