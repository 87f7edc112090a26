/*
 * Mutable holder for one entry's episode title and number, season title and number, a url string
 * and an Images object. Episode and season numbers are kept as strings, so any ordering or
 * arithmetic on them needs parsing by the caller. Setters store values as given and getters return
 * them, including the shared Images reference.
 */
package com.orange.ic.orangetv.datamodel.vod_series.root;

public class LatestContent
{
    private String episodeTitle;

    private String seasonNumber;

    private Images images;

    private String seasonTitle;

    private String episodeNumber;

    private String url;

    public String getEpisodeNumber()
    {
        return episodeNumber;
    }

    public String getEpisodeTitle()
    {
        return episodeTitle;
    }

    public Images getImages()
    {
        return images;
    }

    public String getSeasonNumber()
    {
        return seasonNumber;
    }

    public String getSeasonTitle()
    {
        return seasonTitle;
    }

    public String getUrl()
    {
        return url;
    }

    public void setEpisodeNumber(String value)
    {
        this.episodeNumber = value;
    }

    public void setEpisodeTitle(String value)
    {
        this.episodeTitle = value;
    }

    public void setImages(Images value)
    {
        this.images = value;
    }

    public void setSeasonNumber(String value)
    {
        this.seasonNumber = value;
    }

    public void setSeasonTitle(String value)
    {
        this.seasonTitle = value;
    }

    public void setUrl(String value)
    {
        this.url = value;
    }

    @Override
    public String toString()
    {
        // The images part is produced by Images.toString, so its eight slots appear nested inside
        // this output.
        return "ClassPojo [episodeTitle = "+episodeTitle+", seasonNumber = "+seasonNumber+", images = "+images+", seasonTitle = "+seasonTitle+", episodeNumber = "+episodeNumber+", url = "+url+"]";
    }
}
