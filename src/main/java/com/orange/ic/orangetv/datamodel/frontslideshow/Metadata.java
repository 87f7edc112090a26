/*
 * Collects descriptive fields behind plain getters and setters: availability and airing times,
 * duration, titles, rating, release year, language and country lists, and nested Cast and
 * CastSearch objects. Every value is stored exactly as given. Times, durations and years stay
 * strings, with no parsing, range or null checks. Array and object setters keep the caller's
 * reference, so the caller and this object share those instances.
 */
package com.orange.ic.orangetv.datamodel.frontslideshow;

import com.orange.ic.orangetv.datamodel.front_list_vod.CastSearch;

public class Metadata implements java.io.Serializable {

    /**
     * Kept as an unparsed string. Callers that compare or sort these times must parse them
     * themselves, and a null or malformed value is not rejected here.
     */
    private String airTimestamp;

    private String availableFrom;

    private String availableUntil;

    /**
     * Java serialization of a Metadata also writes this object and castSearch. It succeeds only if
     * their classes, and the classes of everything they hold, are serializable.
     */
    private Cast cast;

    private CastSearch castSearch;

    /**
     * The country, dubbing and subtitle lists are arrays, not collections, so their length is
     * fixed once set. A null array differs from an empty one, so readers should check for both.
     */
    private String[] countries;

    private String[] dubbing;

    private String duration;

    private String externalPageId;

    private String originalTitle;

    private String rating;

    private String releaseYear;

    private String seriesTitle;

    private String[] subtitles;

    public String getAirTimestamp ()
    {
        return airTimestamp;
    }

    public String getAvailableFrom ()
    {
        return availableFrom;
    }

    public String getAvailableUntil ()
    {
        return availableUntil;
    }

    public Cast getCast ()
    {
        return cast;
    }

    public CastSearch getCastSearch ()
    {
        return castSearch;
    }

    public String[] getCountries ()
    {
        return countries;
    }

    public String[] getDubbing ()
    {
        return dubbing;
    }

    public String getDuration ()
    {
        return duration;
    }

    public String getExternalPageId ()
    {
        return externalPageId;
    }

    public String getOriginalTitle ()
    {
        return originalTitle;
    }

    public String getRating ()
    {
        return rating;
    }

    public String getReleaseYear ()
    {
        return releaseYear;
    }

    public String getSeriesTitle ()
    {
        return seriesTitle;
    }

    public String[] getSubtitles ()
    {
        return subtitles;
    }

    public void setAirTimestamp (String airTimestamp)
    {
        this.airTimestamp = airTimestamp;
    }

    public void setAvailableFrom (String availableFrom)
    {
        this.availableFrom = availableFrom;
    }

    public void setAvailableUntil (String availableUntil)
    {
        this.availableUntil = availableUntil;
    }

    public void setCast (Cast cast)
    {
        this.cast = cast;
    }

    public void setCastSearch (CastSearch castSearch)
    {
        this.castSearch = castSearch;
    }

    public void setCountries (String[] countries)
    {
        this.countries = countries;
    }

    public void setDubbing (String[] dubbing)
    {
        this.dubbing = dubbing;
    }

    public void setDuration (String duration)
    {
        this.duration = duration;
    }

    public void setExternalPageId (String externalPageId)
    {
        this.externalPageId = externalPageId;
    }

    public void setOriginalTitle (String originalTitle)
    {
        this.originalTitle = originalTitle;
    }

    public void setRating (String rating)
    {
        this.rating = rating;
    }

    public void setReleaseYear (String releaseYear)
    {
        this.releaseYear = releaseYear;
    }

    public void setSeriesTitle (String seriesTitle)
    {
        this.seriesTitle = seriesTitle;
    }

    public void setSubtitles (String[] subtitles)
    {
        this.subtitles = subtitles;
    }

    @Override
    public String toString()
    {
        // Nested cast and castSearch are rendered through their own toString, and any field that
        // was never set prints as the word null.
        return "ClassPojo [subtitles = "+subtitles+", availableUntil = "+availableUntil+", dubbing = "+dubbing+", seriesTitle = "+seriesTitle+", countries = "+countries+", releaseYear = "+releaseYear+", airTimestamp = "+airTimestamp+", duration = "+duration+", cast = "+cast+", castSearch = "+castSearch+", availableFrom = "+availableFrom+", originalTitle = "+originalTitle+", rating = "+rating+", externalPageId = "+externalPageId+"]";
    }
}
