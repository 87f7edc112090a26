/*
 * Bean of descriptive details: timing, availability, rating, release year, titles, countries,
 * dubbing, a Cast and a CastSearch. All values, including dates, durations and the year, are kept
 * as raw strings. Nothing is parsed or checked here, so callers converting them must handle null
 * and malformed text themselves. Getters and setters pass references straight through.
 */
package com.orange.ic.orangetv.datamodel.list_svod;

import com.orange.ic.orangetv.datamodel.front_list_vod.CastSearch;

public class Metadata
{
	private String duration;

	/**
	 * availableFrom and availableUntil are separate strings; no check ensures one precedes the
	 * other or that either is set.
	 */
	private String availableFrom;

	/**
	 * Array fields are stored and returned by reference, so a caller editing a returned dubbing or
	 * countries array changes this object.
	 */
	private String[] dubbing;

	private String seriesTitle;

	private String rating;

	private String airTimestamp;

	private String releaseYear;

	private String[] countries;

	private String externalPageId;

	/**
	 * Same-package Cast, while castSearch uses the CastSearch type imported from front_list_vod;
	 * the two are filled independently.
	 */
	private Cast cast;

	private String availableUntil;

	private String originalTitle;

	private CastSearch castSearch;

	public String getAirTimestamp() {
		return airTimestamp;
	}

	public String getAvailableFrom() {
		return availableFrom;
	}

	public String getAvailableUntil() {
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

	public void setAirTimestamp(String airTimestamp) {
		this.airTimestamp = airTimestamp;
	}

	public void setAvailableFrom(String availableFrom) {
		this.availableFrom = availableFrom;
	}

	public void setAvailableUntil(String availableUntil) {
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

	@Override
	public String toString() {
		// Nested cast and castSearch print through their own toString, and arrays as type and
		// hash.
		return "ClassPojo [availableUntil = " + availableUntil
				+ ", dubbing = " + dubbing + ", seriesTitle = " + seriesTitle
				+ ", countries = " + countries + ", releaseYear = " + releaseYear
				+ ", airTimestamp = " + airTimestamp + ", duration = " + duration
				+ ", cast = " + cast + ", castSearch = " + castSearch
				+ ", originalTitle = " + originalTitle + ", availableFrom = "
				+ availableFrom + ", rating = " + rating + ", externalPageId = "
				+ externalPageId + "]";
	}

}
