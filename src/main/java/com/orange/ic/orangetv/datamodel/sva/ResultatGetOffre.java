/*
 * Wraps an array of offer items with a contextStatus string; the setter stores the given array
 * reference, so later changes to that array show through getResultats.
 */
package com.orange.ic.orangetv.datamodel.sva;

public class ResultatGetOffre {
    private ResultatGetOffreItem[] resultats;

    private String contextStatus;

    public String getContextStatus() {
        return contextStatus;
    }

    public ResultatGetOffreItem[] getResultats() {
        return resultats;
    }

    public void setContextStatus(String contextStatus) {
        this.contextStatus = contextStatus;
    }

    public void setResultats(ResultatGetOffreItem[] resultats) {
        this.resultats = resultats;
    }

    @Override
    public String toString()
    {
        // Array concatenation prints its type and hash, not the items.
        return "ClassPojo [resultats = "+resultats+", contextStatus = "+contextStatus+"]";
    }
}
