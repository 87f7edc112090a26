/*
 * Holds descriptive and availability data for a VOD item: subtitle, dubbing and country arrays,
 * titles, release year, cast and castSearch. Types are mixed: availableFrom and availableUntil are
 * Long, while airTimestamp, duration, rating and releaseYear are strings. Comparing any of those
 * strings with the Long availability window therefore needs parsing first. Contents refers to the
 * frontslideshow Metadata, not this class.
 */
package com.orange.ic.orangetv.datamodel.front_list_vod;

public class Metadata
{
    private String[] subtitles;

    /**
     * This is a Long wrapper, so it is null when absent. Unboxing it to compare with availableFrom
     * throws NullPointerException if either value is unset.
     */
    private Long availableUntil;

    private String[] dubbing;

    private String seriesTitle;

    private String[] countries;

    private String releaseYear;

    /**
     * Stored as a String here, but as a Long in the channel_epg Metadata.
     */
    private String airTimestamp;

    private String duration;

    /**
     * cast carries the Actor and Director arrays. castSearch is a separate object, and nothing in
     * this class derives it from cast, so both must be set independently.
     */
    private Cast cast;

    private CastSearch castSearch;

    private Long availableFrom;

    private String originalTitle;

    private String rating;

    private String externalPageId;

    public String getAirTimestamp() {
        return airTimestamp;
    }

    public Long getAvailableFrom() {
        return availableFrom;
    }

    public Long getAvailableUntil() {
        return availableUntil;
    }

    public Cast getCast() {
        return cast;
    }

    public CastSearch getCastSearch() {
        return castSearch;
    }

    public String[] getCountries() {
        return countries;
    }

    public String[] getDubbing() {
        return dubbing;
    }

    public String getDuration() {
        return duration;
    }

    public String getExternalPageId() {
        return externalPageId;
    }

    public String getOriginalTitle() {
        return originalTitle;
    }

    public String getRating() {
        return rating;
    }

    public String getReleaseYear() {
        return releaseYear;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public String[] getSubtitles() {
        return subtitles;
    }

    public void setAirTimestamp(String airTimestamp) {
        this.airTimestamp = airTimestamp;
    }

    public void setAvailableFrom(Long availableFrom) {
        this.availableFrom = availableFrom;
    }

    public void setAvailableUntil(Long availableUntil) {
        this.availableUntil = availableUntil;
    }

    public void setCast(Cast cast) {
        this.cast = cast;
    }

    public void setCastSearch(CastSearch castSearch) {
        this.castSearch = castSearch;
    }

    public void setCountries(String[] countries) {
        this.countries = countries;
    }

    public void setDubbing(String[] dubbing) {
        this.dubbing = dubbing;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setExternalPageId(String externalPageId) {
        this.externalPageId = externalPageId;
    }

    public void setOriginalTitle(String originalTitle) {
        this.originalTitle = originalTitle;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setReleaseYear(String releaseYear) {
        this.releaseYear = releaseYear;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

    public void setSubtitles(String[] subtitles) {
        this.subtitles = subtitles;
    }

    /**
     * Covers all fourteen fields, with the three array fields printed as type and hash code.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [subtitles = "+subtitles+", availableUntil = "+availableUntil+", dubbing = "+dubbing+", seriesTitle = "+seriesTitle+", countries = "+countries+", releaseYear = "+releaseYear+", airTimestamp = "+airTimestamp+", duration = "+duration+", cast = "+cast+", castSearch = "+castSearch+", availableFrom = "+availableFrom+", originalTitle = "+originalTitle+", rating = "+rating+", externalPageId = "+externalPageId+"]";
    }
}
