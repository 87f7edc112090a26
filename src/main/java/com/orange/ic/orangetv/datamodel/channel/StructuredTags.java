/*
 * Groups a channel's terminals and parentalRating arrays, kept by reference through plain
 * accessors. It is Serializable, but serializing it succeeds only if Terminals and ParentalRating
 * are Serializable too, because Java serialization walks every non-transient field.
 */
package com.orange.ic.orangetv.datamodel.channel;

public class StructuredTags implements java.io.Serializable
{
    private Terminals[] terminals;

    private ParentalRating[] parentalRating;

    public Terminals[] getTerminals ()
    {
        return terminals;
    }

    public ParentalRating[] getParentalRating() {
        return parentalRating;
    }

    public void setTerminals(Terminals[] terminals) {
        this.terminals = terminals;
    }

    public void setParentalRating(ParentalRating[] parentalRating) {
        this.parentalRating = parentalRating;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [terminals = "+terminals+", parentalRating = "+parentalRating+"]";
    }
}
