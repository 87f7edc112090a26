/*
 * Collects nine tag arrays for a VOD item: home, vodCategories, terminals, slideshow, genres,
 * parentalRating, contentType, seasons and allowedNetwork. Each is stored and returned by
 * reference through plain accessors with no checks, so null and empty arrays pass through. Seasons
 * comes from the vod_series.serie package by import. The other element types are named without
 * import, so they resolve to this package.
 */
package com.orange.ic.orangetv.datamodel.front_list_vod;

import com.orange.ic.orangetv.datamodel.vod_series.serie.Seasons;

public class StructuredTags
{
    private Home[] home;

    private VodCategories[] vodCategories;

    private Terminals[] terminals;

    private Slideshow[] slideshow;

    private Genres[] genres;

    private ParentalRating[] parentalRating;

    private ContentType[] contentType;

    /**
     * Because of the import, Seasons here is the vod_series.serie type. Without the import, the
     * name would resolve to a Seasons class in this package if one exists, and compilation would
     * fail if none does.
     */
    private Seasons[] seasons;

    private AllowedNetwork[] allowedNetwork;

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

    public Seasons[] getSeasons() {
        return seasons;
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

    public void setSeasons(Seasons[] seasons) {
        this.seasons = seasons;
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

    /**
     * seasons is left out of the text, and each array prints as type and hash code.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [home = "+home+", vodCategories = "+vodCategories+", terminals = "+terminals+", slideshow = "+slideshow+", genres = "+genres+", parentalRating = "+parentalRating+", contentType = "+contentType+", allowedNetwork = "+allowedNetwork+"]";
    }
}
