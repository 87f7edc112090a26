package com.orange.ic.orangetv.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Metadata block nested under "metadata" in VodContentModel JSON. It is Serializable because the
 * parent model is.
 */
public class VodMetadataContentModel implements Serializable {

    /** Serial UID. */
    private static final long serialVersionUID = 5272008723416560220L;

    /**
     * The year is kept as text exactly as received, with no parsing or checks.
     */
    @SerializedName("releaseYear")
    private String releaseYear;
    @SerializedName("duration")
    private int duration;
    @SerializedName("rating")
    private float rating;
    @SerializedName("cast")
    private LinkedList<VodMetadataCastModel> cast;
    @SerializedName("countries")
    private LinkedList<String> countries;
    @SerializedName("flags")
    private LinkedList<String> flags;
    @SerializedName("genres")
    private LinkedList<String> genres;
    @SerializedName("producedBy")
    private LinkedList<String> producedBy;
    @SerializedName("releasedBy")
    private LinkedList<String> releasedBy;
    @SerializedName("reviews")
    private LinkedList<VodMetadataReviewModel> reviews;

    /**
     * Default constructor
     */
    public VodMetadataContentModel() {
        // Every list starts empty, so items built in code or parsed by Gson without these keys can
        // be read without null checks. The setters store any reference given, null included, and
        // do not copy it.
        cast = new LinkedList<VodMetadataCastModel>();
        countries = new LinkedList<String>();
        flags = new LinkedList<String>();
        genres = new LinkedList<String>();
        producedBy = new LinkedList<String>();
        releasedBy = new LinkedList<String>();
        reviews = new LinkedList<VodMetadataReviewModel>();
    }

    /**
     * @return the releaseYear
     */
    public String getReleaseYear() {
        return releaseYear;
    }

    /**
     * @return the duration
     */
    public int getDuration() {
        return duration;
    }

    /**
     * @return the rating
     */
    public float getRating() {
        return rating;
    }

    /**
     * @return the cast
     */
    public LinkedList<VodMetadataCastModel> getCast() {
        return cast;
    }

    /**
     * @return the countries
     */
    public LinkedList<String> getCountries() {
        return countries;
    }

    /**
     * @return the flags
     */
    public LinkedList<String> getFlags() {
        return flags;
    }

    /**
     * @return the genres
     */
    public LinkedList<String> getGenres() {
        return genres;
    }

    /**
     * @return the producedBy
     */
    public LinkedList<String> getProducedBy() {
        return producedBy;
    }

    /**
     * @return the releasedBy
     */
    public LinkedList<String> getReleasedBy() {
        return releasedBy;
    }

    /**
     * @return the reviews
     */
    public LinkedList<VodMetadataReviewModel> getReviews() {
        return reviews;
    }

    /**
     * @param releaseYear the releaseYear to set
     */
    public void setReleaseYear(String releaseYear) {
        this.releaseYear = releaseYear;
    }

    /**
     * @param duration the duration to set
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * @param rating the rating to set
     */
    public void setRating(float rating) {
        this.rating = rating;
    }

    /**
     * @param cast the cast to set
     */
    public void setCast(LinkedList<VodMetadataCastModel> cast) {
        // Stores the caller's list itself, so later changes by the caller show up here.
        this.cast = cast;
    }

    /**
     * @param countries the countries to set
     */
    public void setCountries(LinkedList<String> countries) {
        this.countries = countries;
    }

    /**
     * @param flags the flags to set
     */
    public void setFlags(LinkedList<String> flags) {
        this.flags = flags;
    }

    /**
     * @param genres the genres to set
     */
    public void setGenres(LinkedList<String> genres) {
        this.genres = genres;
    }

    /**
     * @param producedBy the producedBy to set
     */
    public void setProducedBy(LinkedList<String> producedBy) {
        this.producedBy = producedBy;
    }

    /**
     * @param releasedBy the releasedBy to set
     */
    public void setReleasedBy(LinkedList<String> releasedBy) {
        this.releasedBy = releasedBy;
    }

    /**
     * @param reviews the reviews to set
     */
    public void setReviews(LinkedList<VodMetadataReviewModel> reviews) {
        this.reviews = reviews;
    }

    /**
     * @return the serialversionuid
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * (non-Javadoc)
     *
     * @see Object#toString()
     */
    @Override
    public String toString() {
        // Prints every nested list in full, so the output grows with cast and reviews.
        return "VodMetadataContentModel{" + "releaseYear='" + releaseYear + '\'' + ", duration=" + duration
                + ", rating=" + rating + ", cast=" + cast + ", countries=" + countries + ", flags=" + flags + ", genres="
                + genres + ", producedBy=" + producedBy + ", releasedBy=" + releasedBy + ", reviews=" + reviews + '}';
    }
}
