/*
 * Holds only a parentalRating array, typed with the channel package's ParentalRating class. Unlike
 * that package's StructuredTags, it has no terminals field and is not Serializable.
 */
package com.orange.ic.orangetv.datamodel.channel_epg;

import com.orange.ic.orangetv.datamodel.channel.ParentalRating;

public class StructuredTags
{
    private ParentalRating[] parentalRating;

    public ParentalRating[] getParentalRating() {
        return parentalRating;
    }

    public void setParentalRating(ParentalRating[] parentalRating) {
        this.parentalRating = parentalRating;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [parentalRating = "+parentalRating+"]";
    }
}
