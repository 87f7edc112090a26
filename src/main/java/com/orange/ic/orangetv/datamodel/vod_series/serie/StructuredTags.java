/*
 * Groups six tag arrays for a series content item: genres, terminals, seasons, parental ratings,
 * content types and allowed networks. Five element types come from the front_list_vod package,
 * while Seasons is from this package. Each setter stores the array reference as given and each
 * getter returns that same reference, so callers share and can mutate the stored arrays; unset
 * arrays read as null.
 */
package com.orange.ic.orangetv.datamodel.vod_series.serie;

import com.orange.ic.orangetv.datamodel.front_list_vod.AllowedNetwork;
import com.orange.ic.orangetv.datamodel.front_list_vod.ContentType;
import com.orange.ic.orangetv.datamodel.front_list_vod.Genres;
import com.orange.ic.orangetv.datamodel.front_list_vod.ParentalRating;
import com.orange.ic.orangetv.datamodel.front_list_vod.Terminals;

public class StructuredTags
{
    private Genres[] genres;

    private Terminals[] terminals;

    /**
     * This is the same Seasons type that RootVodSerie holds directly in its own seasons array.
     */
    private Seasons[] seasons;

    private ParentalRating[] parentalRating;

    private ContentType[] contentType;

    private AllowedNetwork[] allowedNetwork;

    public AllowedNetwork[] getAllowedNetwork()
    {
        return allowedNetwork;
    }

    public ContentType[] getContentType ()
    {
        return contentType;
    }

    public Genres[] getGenres()
    {
        return genres;
    }

    public ParentalRating[] getParentalRating ()
    {
        return parentalRating;
    }

    public Seasons[] getSeasons()
    {
        return seasons;
    }

    public Terminals[] getTerminals()
    {
        return terminals;
    }

    public void setAllowedNetwork(AllowedNetwork[] value)
    {
        this.allowedNetwork = value;
    }

    public void setContentType (ContentType[] value)
    {
        this.contentType = value;
    }

    public void setGenres(Genres[] value)
    {
        this.genres = value;
    }

    public void setParentalRating (ParentalRating[] value)
    {
        this.parentalRating = value;
    }

    public void setSeasons(Seasons[] value)
    {
        this.seasons = value;
    }

    public void setTerminals(Terminals[] value)
    {
        this.terminals = value;
    }

    @Override
    public String toString()
    {
        // All six arrays print as type-and-hash identity strings, so this output does not show tag
        // contents.
        return "ClassPojo [terminals = "+terminals+", genres = "+genres+", seasons = "+seasons+", parentalRating = "+parentalRating+", contentType = "+contentType+", allowedNetwork = "+allowedNetwork+"]";
    }
}
