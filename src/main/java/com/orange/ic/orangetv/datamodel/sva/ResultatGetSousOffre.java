/*
 * Pairs a contextStatus string with an array of sub-offer items, mirroring ResultatGetOffre one
 * level down; the array is stored and returned as the same reference.
 */
package com.orange.ic.orangetv.datamodel.sva;

public class ResultatGetSousOffre {
    private String contextStatus;

    private ResultatGetSousOffreItem[] resultats;

    public String getContextStatus() {
        return contextStatus;
    }

    public ResultatGetSousOffreItem[] getResultats() {
        return resultats;
    }

    public void setContextStatus(String contextStatus) {
        this.contextStatus = contextStatus;
    }

    public void setResultats(ResultatGetSousOffreItem[] resultats) {
        this.resultats = resultats;
    }

    @Override
    public String toString()
    {
        // Prints the array's type and hash rather than its elements.
        return "ClassPojo [resultats = "+resultats+", contextStatus = "+contextStatus+"]";
    }
}
