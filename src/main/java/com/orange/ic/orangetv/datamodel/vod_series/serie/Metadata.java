/*
 * Mutable holder for per-item descriptive data: season and episode numbering, series and season
 * titles, dubbing and country lists, release year, air timestamp, duration, rating, an
 * availability window and two cast objects. Every scalar is stored as a string, even
 * episodeNumberInt, so comparisons or arithmetic need parsing by the caller. Setters store values
 * as given and getters return the same references.
 */
package com.orange.ic.orangetv.datamodel.vod_series.serie;

import com.orange.ic.orangetv.datamodel.front_list_vod.Cast;
import com.orange.ic.orangetv.datamodel.front_list_vod.CastSearch;

public class Metadata
{
	private String seasonNumber;

	/**
	 * This field is declared as a String despite its name, so no integer check applies; a value
	 * like "07" is kept as written and is not equal to "7".
	 */
	private String episodeNumberInt;

	private String episodeNumber;

	/**
	 * This array and countries are stored and returned by reference, so a caller editing the
	 * returned array changes this object.
	 */
	private String[] dubbing;

	private String seriesTitle;

	private String[] countries;

	private String releaseYear;

	private String airTimestamp;

	private String duration;

	private Cast cast;

	private CastSearch castSearch;

	private String seasonTitle;

	private String externalPageId;

	private String rating;

	/**
	 * availableFrom and availableUntil are independent strings; nothing here parses either or
	 * checks that one precedes the other.
	 */
	private String availableFrom;

	private String availableUntil;

	public String getAirTimestamp()
	{
		return airTimestamp;
	}

	public String getAvailableFrom()
	{
		return availableFrom;
	}

	public String getAvailableUntil()
	{
		return availableUntil;
	}

	public Cast getCast()
	{
		return cast;
	}

	public CastSearch getCastSearch()
	{
		return castSearch;
	}

	public String[] getCountries()
	{
		return countries;
	}

	public String[] getDubbing()
	{
		return dubbing;
	}

	public String getDuration()
	{
		return duration;
	}

	public String getEpisodeNumber()
	{
		return episodeNumber;
	}

	public String getEpisodeNumberInt()
	{
		return episodeNumberInt;
	}

	public String getExternalPageId()
	{
		return externalPageId;
	}

	public String getRating()
	{
		return rating;
	}

	public String getReleaseYear()
	{
		return releaseYear;
	}

	public String getSeasonNumber()
	{
		return seasonNumber;
	}

	public String getSeasonTitle()
	{
		return seasonTitle;
	}

	public String getSeriesTitle()
	{
		return seriesTitle;
	}

	public void setAirTimestamp(String value)
	{
		this.airTimestamp = value;
	}

	public void setAvailableFrom(String value)
	{
		this.availableFrom = value;
	}

	public void setAvailableUntil(String value)
	{
		this.availableUntil = value;
	}

	public void setCast(Cast value)
	{
		this.cast = value;
	}

	public void setCastSearch(CastSearch value)
	{
		this.castSearch = value;
	}

	public void setCountries(String[] value)
	{
		this.countries = value;
	}

	public void setDubbing(String[] value)
	{
		this.dubbing = value;
	}

	public void setDuration(String value)
	{
		this.duration = value;
	}

	public void setEpisodeNumber(String value)
	{
		this.episodeNumber = value;
	}

	public void setEpisodeNumberInt(String value)
	{
		this.episodeNumberInt = value;
	}

	public void setExternalPageId(String value)
	{
		this.externalPageId = value;
	}

	public void setRating(String value)
	{
		this.rating = value;
	}

	public void setReleaseYear(String value)
	{
		this.releaseYear = value;
	}

	public void setSeasonNumber(String value)
	{
		this.seasonNumber = value;
	}

	public void setSeasonTitle(String value)
	{
		this.seasonTitle = value;
	}

	public void setSeriesTitle(String value)
	{
		this.seriesTitle = value;
	}

	@Override
	public String toString()
	{
		// Every declared field is included. dubbing and countries print as array identity strings,
		// and cast and castSearch are rendered through their own toString.
		return "ClassPojo [availableUntil = "+availableUntil+", seasonNumber = "+seasonNumber+", dubbing = "+dubbing+", episodeNumberInt = "+episodeNumberInt+", episodeNumber = "+episodeNumber+", seriesTitle = "+seriesTitle+", countries = "+countries+", releaseYear = "+releaseYear+", airTimestamp = "+airTimestamp+", duration = "+duration+", cast = "+cast+", castSearch = "+castSearch+", availableFrom = "+availableFrom+", rating = "+rating+", seasonTitle = "+seasonTitle+", externalPageId = "+externalPageId+"]";
	}
}
